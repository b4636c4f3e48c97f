/*
 * Site survey result holding a list of SiteSurvey entries, a StoplightMapping, and time and
 * version strings. The JSON form goes through Gson, where the list is read from and written to the
 * site_survey key. The Parcelable form carries time and version, in that order.
 */
package com.telmetia.blecore.data.parameters.gateway;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GatewaySiteSurveyResult implements Parcelable {

  /**
   * Gson binds this list to the JSON key site_survey rather than the field name; it stays null
   * when that key is absent.
   */
  @SerializedName("site_survey")
  private ArrayList<SiteSurvey> siteSurveys;
  private StoplightMapping stoplightMapping;
  private String time;
  private String version;

  /**
   * Returns null for null input; JSON keys with no matching field are skipped by Gson's default
   * reflective binding.
   */
  public static GatewaySiteSurveyResult fromJson(String jsonData) {
    Gson gson = new Gson();
    Type type = new TypeToken<GatewaySiteSurveyResult>() {
    }.getType();
    return gson.fromJson(jsonData, type);
  }

  public static String toJson(GatewaySiteSurveyResult gatewaySiteSurveyResult) {
    Gson gson = new Gson();
    return gson.toJson((gatewaySiteSurveyResult));
  }

  //getter
  public ArrayList<SiteSurvey> getSiteSurveys() {
    return siteSurveys;
  }

  public StoplightMapping getStoplightMapping() {
    return stoplightMapping;
  }

  public String getTime() {
    return time;
  }

  public String getVersion() {
    return version;
  }

  //setter
  public void setSiteSurveys(ArrayList<SiteSurvey> siteSurveys) {
    this.siteSurveys = siteSurveys;
  }

  public void setStoplightMapping(StoplightMapping stoplightMapping) {
    this.stoplightMapping = stoplightMapping;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The constructor taking a Parcel must read these two strings in this same order.
    dest.writeString(this.time);
    dest.writeString(this.version);
  }

  /**
   * siteSurveys and stoplightMapping start as null when an object is built from a parcel.
   */
  public GatewaySiteSurveyResult(Parcel in) {
    this.time = in.readString();
    this.version = in.readString();
  }

  public static final Creator<GatewaySiteSurveyResult> CREATOR = new Creator<GatewaySiteSurveyResult>() {
    @Override
    public GatewaySiteSurveyResult createFromParcel(Parcel source) {
      return new GatewaySiteSurveyResult(source);
    }

    @Override
    public GatewaySiteSurveyResult[] newArray(int size) {
      return new GatewaySiteSurveyResult[size];
    }
  };
}
