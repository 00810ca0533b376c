package com.elnovex.mahjong.vivo;

/**
 * Holds one text value. Every on* method is empty here, so calling one on a plain DataHolder does
 * nothing.
 */
public class DataHolder {

    /**
     * Null until setText is called.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void onLogin(String uid){
    }

    public void onEnable(String pid){
    }

    public void onDone(String pay){
    }

    public void onInit(String ini){
    }

    public void onMatch(String matchRes){
    }

    public void onOver(String overRes){
    }

    public void onStart(String start){
    }

    public void onNext(String next){
    }

    public void onTimeout(String timeout){
    }

    public void onCancel(String cancel){
    }

    public void onUpdate(String msg){
    }

    public void onRound(String msg){
    }

    public void onFail(String msg){
    }

    public void onVote(String msg){
    }

    public void onJoin(String msg){
    }

    public void onKick(String msg){
    }

    public void onPause(String msg){
    }

    public void onBegin(String msg){
    }

    public void onGame(String msg){
    }

    public void onQuit(String msg){
    }

    public void onExit(String game){
    }

    public void onZero(String msg){
    }

    public void onHome(String game){
    }

    public void onYes(String msg){
    }

    public void onAdShow(String msg){
    }

    public void onAdClose(String msg){
    }

    public void onAdReward(String msg){
    }
}
