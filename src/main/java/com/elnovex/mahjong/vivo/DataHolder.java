/*
 * A plain holder that keeps only network; each other String setter accepts its argument and drops
 * it, so filling every field and reading back yields only network.
 */
package com.elnovex.mahjong.vivo;

/**
 * Holds the config's network value. Every other setter is empty here, so calling one on a plain
 * DataHolder does nothing.
 */
public class DataHolder {

    /**
     * Null until setNetwork is called.
     */
    private String network;

    /**
     * Returns the last value passed to setNetwork, which can itself be null.
     */
    public String getNetwork() {
        return network;
    }

    /**
     * Stores the reference as given, with no check, trimming or copy.
     */
    public void setNetwork(String network) {
        this.network = network;
    }

    public void setScreenWidth(String screenWidth){
    }

    public void setSubscriberId(String subscriberId){
    }

    public void setVersionCode(String versionCode){
    }

    public void setUniqueId(String uniqueId){
    }

    public void setArr1(String arr1){
    }

    public void setArr3(String arr3){
    }

    public void setArr7(String arr7){
    }

    public void setArr2(String arr2){
    }

    public void setArr8(String arr8){
    }

    public void setPackageName(String packageName){
    }

    public void setArr9(String arr9){
    }

    public void setArr6(String arr6){
    }

    public void setDeviceId(String deviceId){
    }

    public void setLyxAppid(String lyxAppid){
    }

    public void setApiVersion(String apiVersion){
    }

    public void setScreenHeight(String screenHeight){
    }

    public void setArr4(String arr4){
    }

    public void setAppName(String appName){
    }

    public void setVersionName(String versionName){
    }

    public void setArr5(String arr5){
    }

    public void setPackageId(String packageId){
    }

    public void setSp(String sp){
    }

    public void setModel(String model){
    }

    public void setQdid(String qdid){
    }

    public void setWxAppid(String wxAppid){
    }

    public void setTime(String time){
    }

    public void setWxCpid(String wxCpid){
    }
}
