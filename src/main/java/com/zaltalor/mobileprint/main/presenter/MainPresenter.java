package com.zaltalor.mobileprint.main.presenter;

/**
 * State of the main screen's flows shared with later screens.
 */
public class MainPresenter {

    /**
     * How the ID-card pictures were chosen: the literal "拍照" for the camera.
     */
    public static String type = "";
}
