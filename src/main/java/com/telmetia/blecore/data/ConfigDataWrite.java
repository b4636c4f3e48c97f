/*
 * Builds the JSON used to write lock configuration. A ConfigDataWrite holds one LockConfig and one
 * LockRsiConfigs, both created empty by the constructor, and callers fill in only the fields they
 * want to change. toJSON serializes both with Gson; null fields drop out by Gson's default, and
 * any field whose Java name is in the caller's ignore list is dropped through
 * ExcludeJsonTagsStrategy. fromJson parses in the other direction but yields a ConfigData rather
 * than this class.
 */
package com.telmetia.blecore.data;

import com.telmetia.blecore.utility.BooleanTypeGsonAdapter;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Class to metalise configuration data model for lock and gateway write
 */
public class ConfigDataWrite {

    public LockConfig config;
    public LockRsiConfigs rsiConfigs;

    /**
     * Creating both sub-objects here lets callers assign config.name and similar fields directly,
     * with no null checks. Every member is a boxed type, an array or a String, so unset members
     * stay null and are left out of the JSON.
     */
    public ConfigDataWrite() {
        config = new LockConfig();
        rsiConfigs = new LockRsiConfigs();
    }

    /**
     * Returns a new ConfigData parsed with the same Boolean adapter; this object and its two
     * sections are not touched.
     */
    public ConfigData fromJson(String jsonString) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();
        return gson.fromJson(jsonString, new TypeToken<ConfigData>() {
        }.getType());
    }

    /**
     * Example: with only config.name set to "Lobby" and an empty list, the output is
     * {"config":{"name":"Lobby"},"rsiConfigs":{}}. Passing ["rsiConfigs"] removes that whole
     * block, and passing ["name"] gives {"config":{},"rsiConfigs":{}}. The list must not be null,
     * because shouldSkipField iterates it for every field Gson visits.
     */
    public String toJSON(ArrayList<String> ignoredKeys) {
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExcludeJsonTagsStrategy(ignoredKeys))
                .registerTypeAdapter(Boolean.class, new BooleanTypeGsonAdapter())
                .create();
        return gson.toJson(this);
    }

    /**
     * This class defines logic to identify json tags to be excluded from final json string getting
     * formed from list of json tags passed in constructor.
     */
    public final class ExcludeJsonTagsStrategy implements ExclusionStrategy {

        /**
         * Held by reference, not copied, so changes to the caller's list after construction change
         * which fields are skipped.
         */
        public ArrayList<String> exclusionFieldsList;

        public ExcludeJsonTagsStrategy(ArrayList<String> exclusionFieldsList) {
            super();
            this.exclusionFieldsList = exclusionFieldsList;
        }

        @Override
        public boolean shouldSkipClass(Class<?> arg0) {
            // No type is excluded as a whole; filtering happens only field by field.
            return false;
        }

        /**
         * Compares the Java field name exactly and case-sensitively, whatever class declares it. A
         * listed name is therefore dropped from the outer object, LockConfig and LockRsiConfigs
         * alike. Duplicates in the list do no harm, since the scan stops at the first match.
         */
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            boolean shouldSkip = false;

            for (String exclusionField : exclusionFieldsList) {
                if (f.getName().equals(exclusionField)) {
                    shouldSkip = true;
                    break;
                }
            }
            return shouldSkip;
        }
    }

    public class LockConfig {

        public String name;
        public String dstEnable;
        public String dstStart;
        public String dstEnd;
        public Boolean blkCnstr;
        public Boolean tmprBp;
        public Integer pinLength;
        public Integer relock;
        public Integer ada;
        public Boolean immRelockEn;
        public Integer bckLghtTmOut;
        public Boolean bprEn;
        public Boolean pinEn;
        public String tmprSens;
        public Integer jagSectors;
        public String commMode;
        public Boolean bleCredEn;
        public String bleCredRng;
        public String blePerf;
        public String keypadOutput;
        public String rdrOutput;
        public String rdrSense;
        public Boolean dneEn;
        public Boolean proxConfHID;
        public Boolean proxConfAWID;
        public Boolean proxConfGE4002;
        public Boolean proxConfGE4001;
        public Boolean proxConfGECASI;
        public Integer doorProp;
        public Boolean doorPropEn;
        public Integer groupIds[];
        public Integer lockId;
        public String pacsId;
        public String model;
        public String ledCredRd;
        public Integer credSecNum;
        public String type;
        public Boolean uid14443;
        public Boolean mi14443;
        public Boolean uid15693;
        public Boolean rapidBlink;
        public Boolean iClsUID40b;
        public Boolean blinkIntLed;
        public String ledStbyColor;
        public String ledStbyState;
        public String iClsFrmt;
        public Boolean iClassSec;
        public Boolean mip14443;
        public Boolean noc14443;
        public String initTS;
        public String fwurl;
        public String fwImplTm;
        public String fwDwnldTm;
        public Integer kpFclCode;
        public Boolean asmEn;
        public String asmKey;
        public String tamperFail;
        public String battFail;
        public String rtcTime;
        public Boolean dpsEn;
        public Integer ntwkTO;
        public String firstManIn;
        public Integer keystrokeTO;
        public Integer twoFctrTO;
        public Integer cntrlDecTimeout;

    }

    public class LockRsiConfigs {

        public Boolean autoPrg;
        public Boolean dnyAccs;
        public Boolean clrCache;
        public String pinReqMode;
        public String relockMethod;

        public Integer rsiHrtbtTm;
        public Integer rsiRtryTm;
        public String rsiCommFailSfMd;
        public Integer rsiFrstDly;
        public Integer rsiSubqtDly;
        public Integer rsiRdrType;
        public Integer rsiApmType;
        public Integer cacheMemBts;
        public String cacheMemMd;
        public Integer maxCacheEntries;

        public Boolean ipbLedBlink;
        public Integer ipbLongPress;
        public String ipbOnlineCfg;
        public String ipbOfflineCfg;
        public Boolean renInquiry;

    }

}
