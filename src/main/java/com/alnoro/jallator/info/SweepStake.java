/*
 * Serializable holder for sweepstakes display settings: whether to show them, banner and animation
 * sources with local paths and fallbacks, download and installed icons, the item list and an info
 * string. Every accessor reads or writes its field directly with no checks, so null and any int
 * are accepted.
 */
package com.alnoro.jallator.info;

import java.io.Serializable;
import java.util.List;

public class SweepStake implements Serializable {

    /**
     * False until setShowSweepstakes is called, so a fresh instance shows nothing.
     */
    private boolean isShowSweepstakes = false;
    private String sweepstakesBanner;
    private String sweepstakesBannerAnimation;
    /**
     * Left at 0 when never set, as are the two icon default ints.
     */
    private int defaultSweepstakesBannerRes;
    private String defaultSweepstakesBannerAnimation;

    /**
     * False until setAllFileDownload sets it; nothing here ties it to whether the path fields are
     * filled.
     */
    private boolean isAllFileDownload = false;
    /**
     * The path fields are set separately from their matching source fields, and nothing here keeps
     * a pair in step.
     */
    private String sweepstakesBannerPath;
    private String sweepstakesBannerAnimationPath;

    /**
     * The download and installed icons each keep a source, a path and an int default, in the same
     * way as the banner fields.
     */
    private String sweepstakesDownloadIcon;
    private String sweepstakesDownloadIconPath;
    private String sweepstakesInstalledIcon;
    private String sweepstakesInstalledIconPath;

    private int sweepstakesDownloadIconDefault;
    private int sweepstakesInstalledIconDefault;
    /**
     * Java serialization of this object also writes this list, so the list and each SweepStakeItem
     * in it must be serializable for that to succeed.
     */
    private List<SweepStakeItem> sweepStakeItemList;

    /**
     * Null until set; the accessors below pass it through unchanged.
     */
    private String sweepstakesInfoPo;
    public String getSweepstakesInfoPo() {
        return sweepstakesInfoPo;
    }

    public void setSweepstakesInfoPo(String sweepstakesInfoPo) {
        this.sweepstakesInfoPo = sweepstakesInfoPo;
    }

    public String getSweepstakesDownloadIcon() {
        return sweepstakesDownloadIcon;
    }
    public String getSweepstakesDownloadIconPath() {
        return sweepstakesDownloadIconPath;
    }

    public void setSweepstakesDownloadIconPath(String sweepstakesDownloadIconPath) {
        this.sweepstakesDownloadIconPath = sweepstakesDownloadIconPath;
    }

    public String getSweepstakesInstalledIconPath() {
        return sweepstakesInstalledIconPath;
    }

    public void setSweepstakesInstalledIconPath(String sweepstakesInstalledIconPath) {
        this.sweepstakesInstalledIconPath = sweepstakesInstalledIconPath;
    }

    public void setSweepstakesDownloadIcon(String sweepstakesDownloadIcon) {
        this.sweepstakesDownloadIcon = sweepstakesDownloadIcon;
    }

    public String getSweepstakesInstalledIcon() {
        return sweepstakesInstalledIcon;
    }

    public void setSweepstakesInstalledIcon(String sweepstakesInstalledIcon) {
        this.sweepstakesInstalledIcon = sweepstakesInstalledIcon;
    }

    public int getSweepstakesDownloadIconDefault() {
        return sweepstakesDownloadIconDefault;
    }

    public void setSweepstakesDownloadIconDefault(int sweepstakesDownloadIconDefault) {
        this.sweepstakesDownloadIconDefault = sweepstakesDownloadIconDefault;
    }

    public int getSweepstakesInstalledIconDefault() {
        return sweepstakesInstalledIconDefault;
    }

    public void setSweepstakesInstalledIconDefault(int sweepstakesInstalledIconDefault) {
        this.sweepstakesInstalledIconDefault = sweepstakesInstalledIconDefault;
    }

    public String getSweepstakesBannerPath() {
        return sweepstakesBannerPath;
    }

    public void setSweepstakesBannerPath(String sweepstakesBannerPath) {
        this.sweepstakesBannerPath = sweepstakesBannerPath;
    }

    public String getSweepstakesBannerAnimationPath() {
        return sweepstakesBannerAnimationPath;
    }

    public void setSweepstakesBannerAnimationPath(String sweepstakesBannerAnimationPath) {
        this.sweepstakesBannerAnimationPath = sweepstakesBannerAnimationPath;
    }

    public boolean isAllFileDownload() {
        return isAllFileDownload;
    }

    public int getDefaultSweepstakesBannerRes() {
        return defaultSweepstakesBannerRes;
    }

    public void setDefaultSweepstakesBannerRes(int defaultSweepstakesBannerRes) {
        this.defaultSweepstakesBannerRes = defaultSweepstakesBannerRes;
    }

    public String getDefaultSweepstakesBannerAnimation() {
        return defaultSweepstakesBannerAnimation;
    }

    public void setDefaultSweepstakesBannerAnimation(String defaultSweepstakesBannerAnimation) {
        this.defaultSweepstakesBannerAnimation = defaultSweepstakesBannerAnimation;
    }

    public void setAllFileDownload(boolean allFileDownload) {
        isAllFileDownload = allFileDownload;
    }

    public String getSweepstakesBanner() {
        return sweepstakesBanner;
    }

    public void setSweepstakesBanner(String sweepstakesBanner) {
        this.sweepstakesBanner = sweepstakesBanner;
    }

    public String getSweepstakesBannerAnimation() {
        return sweepstakesBannerAnimation;
    }

    public void setSweepstakesBannerAnimation(String sweepstakesBannerAnimation) {
        this.sweepstakesBannerAnimation = sweepstakesBannerAnimation;
    }

    /**
     * Returns the held list itself, not a copy, so changes made by a caller show in this object.
     */
    public List<SweepStakeItem> getSweepStakeItemList() {
        return sweepStakeItemList;
    }

    /**
     * Stores the caller's list as given, so the caller's later changes show here too, and null is
     * kept as null.
     */
    public void setSweepStakeItemList(List<SweepStakeItem> sweepStakeItemList) {
        this.sweepStakeItemList = sweepStakeItemList;
    }

    /**
     * Reads the field that setShowSweepstakes writes; unlike the field and this getter, the
     * setter's name has no "is" prefix.
     */
    public boolean isShowSweepstakes() {
        return isShowSweepstakes;
    }

    public void setShowSweepstakes(boolean showSweepstakes) {
        isShowSweepstakes = showSweepstakes;
    }
}
