package com.telmetia.blecore.data.parameters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Several flags here (clrCache, dnyAccs, ipbLedBlink, purgeUnused) travel as the strings "T"/"F"
 * in JSON but are exposed as Boolean by their accessors. renInquiry is a real JSON boolean
 * instead.
 */
public class RsiParameters implements Serializable
{

//**********************************************************************************************************************
// private members
//**********************************************************************************************************************

    /**
     * The Cache card size mode configuration.
     */
    @SerializedName("cacheMemBts")
    private Integer cacheMemoryBitsPerCard;

    /**
     * Cache mode ( cacheAll , CacheUpdate, DynamicCache )
     */
    @SerializedName("cacheMemMd")
    private String cacheMode;

    /**
     * Clear Cache
     * 0WD
     */
    @SerializedName("clrCache")
    private String clrCache;

    /**
     * Communications failure mode.
     * AoWD
     */
    @SerializedName("rsiCommFailSfMd")
    private String commFailureMode;

    /**
     * Parameter has no usage yet
     * [0-1] WD
     */
    @SerializedName("dnyAccs")
    private String dnyAccs;

    /**
     * [001-250]D Time between rotating of the IP of active hosts.
     */
    @SerializedName("rsiFrstDly")
    private Integer firstDelay;

    /**
     * [001-250]D Heartbeat time
     */
    @SerializedName("rsiHrtbtTm")
    private Integer heartbeatTime;

    /**
     * Iron LED Blink active/inactive.
     * [0-1]WD
     */
    @SerializedName("ipbLedBlink")
    private String ipbLedBlink;

    /**
     * Iron Long Press Time Configuration
     */
    @SerializedName("ipbLongPress")
    private Integer ipbLongPress;

    /**
     * IPB Offline Config Enable - enable or disable refresh of the RSI connection parameters from the IPB
     * in offline mode
     */
    @SerializedName("ipbOfflineCfg")
    private String ipbOfflineCfgEnable;

    /**
     * ipb Online Config Enable - enable or disable refresh of the RSI connection parameters from the IPB
     * in online mode
     */
    @SerializedName("ipbOnlineCfg")
    private String ipbOnlineCfgEnable;

    /**
     * Maximum Cache Entries
     * [0-1023]D
     */
    @SerializedName("maxCacheEntries")
    private Integer maxCacheEntries;

    /**
     * Define the modo in which the card will accept the PIN.
     */
    @SerializedName("pinReqMode")
    private String pinRequiredMode;

    /**
     * Defines whether the RSI will perform a Purge of the credentials that
     * after X amount of time in this device were not used.
     */
    @SerializedName("autoPrg")
    private String purgeUnused;

    /**
     * Relock Method On the Fly, Timed, LinkTimed.
     */
    @SerializedName("relockMethod")
    private String relockMethod;

    /**
     * Renovar consultas de cache.
     * AoWD
     */
    @SerializedName("renInquiry")
    private Boolean renInquiry;

    /**
     * Number of retries that will make the attempt for each of the hosts.
     */
    @SerializedName("rsiRtryTm")
    private Integer retryTimes;

    /**
     * RSI Device APM Type, Disabled, FAA7or SNGFR.
     */
    @SerializedName("rsiApmType")
    private Integer rsiApmType;

    /**
     * Enable the RSI reader.
     */
    @SerializedName("rsiRdrType")
    private Integer rsiRdrType;

    /**
     * [001-250]D. Time between rotating of the IP of active hosts.
     */
    @SerializedName("rsiSubqtDly")
    private Integer subsequentDelay;

//**********************************************************************************************************************
// Public Methods
//**********************************************************************************************************************

    /**
     * The Cache card size mode configuration.
     *
     * @return [96, 128]
     */
    public Integer getCacheMemoryBitsPerCard()
    {
        // Documented values are 96 or 128. The setter accepts any Integer and null passes through.
        return cacheMemoryBitsPerCard;
    }

    /**
     * Cache mode ( cacheAll , CacheUpdate, DynamicCache )
     * @return 0 - Cache All, 1 - Cache Update, 2 - Dynamic Cache
     */
    public String getCacheMode()
    {
        // The mode is a digit code held as text ("0", "1", "2"), so compare it as a string.
        return cacheMode;
    }

    /**
     * Clear Cache [T|F]
     */
    public Boolean getClrCache()
    {
        // Only the exact string "T" reads as true. Null, "F", "t" or anything else read as false,
        // so this never returns null.
        return (clrCache != null ? clrCache.equals("T") : false);
    }

    /**
     * Communications failure mode.
     * AoWD
     *
     * @return Mode [AO|WD]
     */
    public String getCommFailureMode()
    {
        // A text code such as "AO" or "WD", returned as received.
        return commFailureMode;
    }

    /**
     * Parameter has no usage yet
     * [0-1] WD – 0DISABLED
     * – 1ENABLED
     */
    public Boolean getDnyAccs()
    {
        // Same "T"-only test as getClrCache.
        return (dnyAccs != null ? dnyAccs.equals("T") : false);
    }

    /**
     * [001-250]D Time between rotating of the IP of active hosts.
     */
    public Integer getFirstDelay()
    {
        // 1-250 is documented but not enforced. As an Integer it serializes without padding: 5 is
        // written as 5, not "005".
        return firstDelay;
    }

    /**
     * [001-250]D Heartbeat time
     */
    public Integer getHeartbeatTime()
    {
        return heartbeatTime;
    }

    /**
     * Iron LED Blink active/inactive.
     * AoWD
     */
    public Boolean getIpbLedBlink()
    {
        // Same "T"-only test as getClrCache.
        return (ipbLedBlink != null ? ipbLedBlink.equals("T") : false);
    }

    /**
     * Iron Long Press Time Configuration
     */
    public Integer getIpbLongPress()
    {
        return ipbLongPress;
    }

    /**
     * IPB Offline Config Enable - enable or disable refresh of the RSI connection parameters from the IPB
     * in offline mode
     */
    public String getIpbOfflineCfgEnable()
    {
        return ipbOfflineCfgEnable;
    }

    /**
     * ipb Online Config Enable - enable or disable refresh of the RSI connection parameters from the IPB
     * in online mode
     */
    public String getIpbOnlineCfgEnable()
    {
        return ipbOnlineCfgEnable;
    }

    /**
     * Maximum Cache Entries
     * [0-1023]D
     */
    public Integer getMaxCacheEntries()
    {
        // 0-1023 is documented but not enforced here.
        return maxCacheEntries;
    }

    /**
     * Define the modo in which the card will accept the PIN.
     * – 0 Valid Card Require PIN
     * – 1NEVER ACCEPT
     * – 2Inquery BEFORE use Also Accept PIN
     * – 3ONLY PIN is regarded as Inquery
     * – 4CACHE Card with PIN
     * – 5NO INC Cache ONLY
     * – 6C pin BEFORE and S pin AFTR
     */
    public String getPinRequiredMode()
    {
        // A digit code 0-6 held as a String.
        return pinRequiredMode;
    }

    /**
     * Defines whether the RSI will perform a Purge of the credentials that
     * after X amount of time in this device were not used.
     */
    public Boolean getPurgeUnused()
    {
        // Same "T"-only test as getClrCache.
        return (purgeUnused != null ? purgeUnused.equals("T") : false);
    }

    /**
     * Relock Method On the Fly, Timed, LinkTimed.
     */
    public String getRelockMethod()
    {
        return relockMethod;
    }

    /**
     * Renovar consultas de cache.
     * AoWD
     */
    public Boolean getRenInquiry()
    {
        // Unlike the "T"/"F" flags, this is a real Boolean and can return null.
        return renInquiry;
    }

    /**
     * Number of retries that will make the attempt for each of the hosts.
     */
    public Integer getRetryTimes()
    {
        return retryTimes;
    }

    /**
     * RSI Device APM Type, Disabled, FAA7or SNGFR.
     */
    public Integer getRsiApmType()
    {
        // The modes named above are carried as an integer code, not as names.
        return rsiApmType;
    }

    /**
     * Enable the RSI reader.
     */
    public Integer getRsiRdrType()
    {
        return rsiRdrType;
    }

    /**
     * [001-250]D. Time between rotating of the IP of active hosts.
     */
    public Integer getSubsequentDelay()
    {
        return subsequentDelay;
    }

//**********************************************************************************************************************
// Public Setters and Getters
//**********************************************************************************************************************

    public void setCacheMemoryBitsPerCard(Integer cacheMemoryBitsPerCard)
    {
        this.cacheMemoryBitsPerCard = cacheMemoryBitsPerCard;
    }

    public void setCacheMode(String cacheMode)
    {
        this.cacheMode = cacheMode;
    }

    public void setClrCache(Boolean clrCache)
    {
        // The argument is unboxed, so null throws NullPointerException; pass true or false only.
        if (clrCache)
        {
            // Stored as text because the JSON field is a string; getClrCache reads back only "T"
            // as true.
            this.clrCache = "T";
        }
        else
        {
            this.clrCache = "F";
        }
    }

    public void setCommFailureMode(String commFailureMode)
    {
        this.commFailureMode = commFailureMode;
    }

    public void setDnyAccs(Boolean dnyAccs)
    {
        // Same unboxing and "T"/"F" encoding as setClrCache.
        if (dnyAccs)
            this.dnyAccs = "T";
        else
            this.dnyAccs = "F";
    }

    public void setFirstDelay(Integer firstDelay)
    {
        this.firstDelay = firstDelay;
    }

    public void setHeartbeatTime(Integer heartbeatTime)
    {
        this.heartbeatTime = heartbeatTime;
    }

    public void setIpbLedBlink(Boolean ipbLedBlink)
    {
        // Same unboxing and "T"/"F" encoding as setClrCache.
        if (ipbLedBlink)
        {
            this.ipbLedBlink = "T";
        }
        else
        {
            this.ipbLedBlink = "F";
        }
    }

    public void setIpbLongPress(Integer ipbLongPress)
    {
        this.ipbLongPress = ipbLongPress;
    }

    public void setIpbOfflineCfgEnable(String ipbOfflineCfgEnable)
    {
        this.ipbOfflineCfgEnable = ipbOfflineCfgEnable;
    }

    public void setIpbOnlineCfgEnable(String ipbOnlineCfgEnable)
    {
        this.ipbOnlineCfgEnable = ipbOnlineCfgEnable;
    }

    public void setMaxCacheEntries(Integer maxCacheEntries)
    {
        this.maxCacheEntries = maxCacheEntries;
    }

    public void setPinRequiredMode(String pinRequiredMode)
    {
        this.pinRequiredMode = pinRequiredMode;
    }

    public void setPurgeUnused(Boolean purgeUnused)
    {
        // Same unboxing and "T"/"F" encoding as setClrCache.
        if (purgeUnused)
        {
            this.purgeUnused = "T";
        }
        else
        {
            this.purgeUnused = "F";
        }
    }

    public void setRelockMethod(String relockMethod)
    {
        this.relockMethod = relockMethod;
    }

    public void setRenInquiry(Boolean renInquiry)
    {
        this.renInquiry = renInquiry;
    }

    public void setRetryTimes(Integer retryTimes)
    {
        this.retryTimes = retryTimes;
    }

    public void setRsiApmType(Integer rsiApmType)
    {
        this.rsiApmType = rsiApmType;
    }

    public void setRsiRdrType(Integer rsiRdrType)
    {
        this.rsiRdrType = rsiRdrType;
    }

    public void setSubsequentDelay(Integer subsequentDelay)
    {
        this.subsequentDelay = subsequentDelay;
    }
}
