/*
 * Holds one lookup entry as a Text/Value pair and offers static helpers over lists of such
 * entries. Gson converts a list to JSON and back, with the field names Text and Value serving as
 * the JSON keys. Four search helpers walk a list in order and match either field
 * case-insensitively, returning the first hit's index or its other field.
 */
package com.telmetia.orcalib.lookup.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LookUpModelData {

    private String Text;
    private String Value;

    /**
     * Empty Constructor.
     */
    public LookUpModelData() {
    }

    /**
     * Class Constructor.
     *
     * @param Text  The Text.
     * @param Value The Value.
     */
    public LookUpModelData(String Text, String Value) {
        this.Text = Text;
        this.Value = Value;
    }

    @Override
    public boolean equals(Object obj) {
        // Reads the argument's fields and calls equals on them, so an argument whose Value or Text
        // is null throws NullPointerException, while a null in this object only gives false.
        if((obj instanceof LookUpModelData) && (((LookUpModelData) obj).Value.equals(Value)) && (((LookUpModelData) obj).Text.equals(Text))){
            return true;
        }
        else{
            return false;
        }
    }

    /**
     * Get the Text.
     *
     * @return Text string.
     */
    public String getText() {
        return Text;
    }

    /**
     * Get the Value.
     *
     * @return Value string.
     */
    public String getValue() {
        return Value;
    }

    /**
     * Set the Text.
     *
     * @param Text The value for Text.
     */
    public void setText(String Text) {
        this.Text = Text;
    }

    /**
     * Set the Value.
     *
     * @param Value The value for Value.
     */
    public void setValue(String Value) {
        this.Value = Value;
    }

    @Override
    public String toString() {
        // Returns only Text, so any code that renders an entry as a string shows the label, never
        // the Value.
        return Text;
    }

    public static String arrayListToJson(ArrayList<LookUpModelData> arrayList) {
        Gson gson = new Gson();
        return gson.toJson(arrayList);
    }

    public static int getLookUpModelPosition(ArrayList<LookUpModelData> lookUpModelDatas, String strText) {
        for (int i = 0; i < lookUpModelDatas.size(); i++) {
            if (lookUpModelDatas.get(i).getText().equalsIgnoreCase(strText)) {
                return i;
            }
        }
        // When no Text matches, 0 is returned, the same result as a match on the first entry.
        return 0;
    }

    public static int getLookUpModelPositionByValue(ArrayList<LookUpModelData> lookUpModelDatas, String strValue) {
        for (int i = 0; i < lookUpModelDatas.size(); i++) {
            if (lookUpModelDatas.get(i).getValue().equalsIgnoreCase(strValue)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Example: for entries (Red, 1) and (Blue, 2), Value "2" gives "Blue", and a value not in the
     * list gives the string "0".
     */
    public static String getLookUpModelText(ArrayList<LookUpModelData> lookUpModelDatas, String Value) {
        for (int i = 0; i < lookUpModelDatas.size(); i++) {
            if (lookUpModelDatas.get(i).getValue().equalsIgnoreCase(Value)) {
                return lookUpModelDatas.get(i).getText();
            }
        }
        return "0";
    }

    public static String getLookUpModelValue(ArrayList<LookUpModelData> lookUpModelDatas, String Text) {
        for (int i = 0; i < lookUpModelDatas.size(); i++) {
            // Prefixing "" turns a null Text into the string "null", so a null argument matches
            // only an entry whose Text reads null in any case.
            if (lookUpModelDatas.get(i).getText().equalsIgnoreCase("" + Text)) {
                return lookUpModelDatas.get(i).getValue();
            }
        }
        return "0";
    }

    public static ArrayList<LookUpModelData> jsontoArrayList(String strValue) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type, so Gson builds LookUpModelData
        // objects rather than generic maps.
        Type typeC = new TypeToken<ArrayList<LookUpModelData>>() {
        }.getType();
        return gson.fromJson(strValue, typeC);

    }
}
