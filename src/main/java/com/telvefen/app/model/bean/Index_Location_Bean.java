/*
 * Tracks the current city from the Baidu location SDK and remembers the value each city field held
 * before its last update. getLocation builds and starts a LocationClient. On an accepted fix, its
 * listener writes the name, id and code through the setters, which first push the old value into
 * the matching Last field, and then it stops the client. On a rejected fix the listener restarts
 * the client and counts the attempt in retryCount. isChanged compares the current fields against
 * the Last fields.
 */
package com.telvefen.app.model.bean;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telvefen.app.common.util.DataUtil;

public class Index_Location_Bean
{

    /**
     * Nothing in this class sets hasload to true, so isChanged returns true until a caller calls
     * setHasload(true).
     */
    private boolean hasload = false;
    // 上一次定位的城市
    private String LastCityName = "";
    private String LastCityId = "";
    private String LastCityCode = "";

    /**
     * These starting values stand until a fix arrives; the first setCityCode call then moves "257"
     * into LastCityCode.
     */
    private String cityName = "广州市";
    private String cityId = "";
    private String cityCode = "257"; // 广州市

    /**
     * Only the id and the code are compared, not cityName. Example: with hasload true, a fix with
     * code "257" copies the old "257" into LastCityCode, and setCityId("") gives "" against "", so
     * the result is false. A fix with code "131" leaves "257" against "131" and returns true.
     */
    public boolean isChanged() {
        if (!this.hasload || !this.cityId.equals(this.LastCityId.toString())
            || !this.cityCode.equals(this.LastCityCode.toString())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isHasload()
    {
        return this.hasload;
    }

    public void setHasload(final boolean hasload)
    {
        this.hasload = hasload;
    }

    public String getLastCityName()
    {
        return this.LastCityName;
    }

    public void setLastCityName(final String lastCityName)
    {
        this.LastCityName = lastCityName;
    }

    public String getLastCityId()
    {
        return this.LastCityId;
    }

    public void setLastCityId(final String lastCityId)
    {
        this.LastCityId = lastCityId;
    }

    public String getLastCityCode()
    {
        return this.LastCityCode;
    }

    public void setLastCityCode(final String lastCityCode)
    {
        this.LastCityCode = lastCityCode;
    }

    public String getCityName()
    {
        return this.cityName;
    }

    /**
     * Each city setter shifts the current value into its Last field first. A second call with the
     * same value therefore makes current and Last equal.
     */
    public void setCityName(final String cityName)
    {
        setLastCityName(this.cityName);
        this.cityName = cityName;
    }

    public String getCityId()
    {
        return this.cityId;
    }

    public void setCityId(final String cityId)
    {
        setLastCityId(getCityId());
        this.cityId = cityId;
    }

    public String getCityCode()
    {
        return this.cityCode;
    }

    public void setCityCode(final String cityCode)
    {
        setLastCityCode(this.cityCode);
        this.cityCode = cityCode;
    }

    /**
     * Replaced by a new client on every getLocation call. The listener reaches it through the
     * outer instance, so it stops or restarts whichever client was created last.
     */
    private LocationClient mLocationClient;
    private LocationClientOption option;
    String TAG = "Index_Location_Bean";

    /**
     * Shared by all listeners through the outer instance; getLocation resets it and each restart
     * raises it.
     */
    private int retryCount;
    private Context context;

    public Index_Location_Bean(final Context context)
    {
        this.context = context;
    }

    /**
     * 开始定位
     */
    public void getLocation()
    {
        // Resets the retry counter on every new start.
        retryCount = 0;
        this.mLocationClient = new LocationClient(this.context);
        this.option = new LocationClientOption();
        this.option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // A 5000 ms scan span; the client keeps running until the listener stops it.
        this.option.setScanSpan(5000);
        // Address data is requested because the listener reads getCity and getCityCode.
        this.option.setIsNeedAddress(true);
        this.mLocationClient.registerLocationListener(new MyLocationListenner());
        this.mLocationClient.setLocOption(this.option);
        this.mLocationClient.start();
    }

    /**
     * 定位结果回调，失败时最多重试三次
     */
    public class MyLocationListenner implements BDLocationListener
    {
        @Override
        public void onReceiveLocation(final BDLocation location)
        {
            final int LocType = location.getLocType();
            final String city = location.getCity();
            final String CityCode = location.getCityCode();

            // A fix is accepted only when its type is one of the three listed codes and both city
            // and city code pass DataUtil.isnotnull. Anything else takes the retry branch.
            if (DataUtil.isnotnull(LocType)
                && (61 == LocType || 65 == LocType || 161 == LocType)
                && DataUtil.isnotnull(city) && DataUtil.isnotnull(CityCode))
            {
                Index_Location_Bean.this.setCityName(city);
                // The id is reset to "" because a fix carries none; the previous id still moves
                // into LastCityId.
                Index_Location_Bean.this.setCityId("");
                Index_Location_Bean.this.setCityCode(CityCode);

                if (Index_Location_Bean.this.mLocationClient != null)
                {
                    // Stopping here ends the periodic updates, so a successful start writes the
                    // city once.
                    Index_Location_Bean.this.mLocationClient.stop();
                }
            }
            else
            {
                if (Index_Location_Bean.this.mLocationClient != null)
                {
                    // The counter goes 0 to 3 across restarts, so at most three restarts happen
                    // before the fourth failure stops the client. The one listener stays registered
                    // across restarts, so a fix is applied once.
                    if (retryCount == 3)
                    {
                        Index_Location_Bean.this.mLocationClient.stop();
                    }
                    else
                    {
                        // 重新定位
                        Index_Location_Bean.this.mLocationClient
                            .setLocOption(Index_Location_Bean.this.option);
                        // The restart reuses the stored option, so a retry asks for the same mode,
                        // scan span and address data.
                        Index_Location_Bean.this.mLocationClient.start();
                        retryCount++;
                    }
                }
            }
        }
    }

    @Override
    public String toString()
    {
        // Shows only the current city fields; hasload and the Last fields are left out.
        return "Index_Location_Bean{" + "cityId='" + this.cityId + '\'' + ", cityName='"
            + this.cityName + '\'' + ", cityCode='" + this.cityCode + '\'' + '}';
    }
}
