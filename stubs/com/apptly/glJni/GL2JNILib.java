/*
 * Stand-in for the native face renderer (a JNI library that no registry serves). It draws
 * nothing: it only keeps, process-wide as the native library does, what the app tells it, and
 * answers the app's questions from that. It loads no native library.
 */
package com.apptly.glJni;

import java.io.File;

public class GL2JNILib {
    public static int oldMode;
    public static final boolean[] crossEffects = new boolean[16];
    public static boolean sweating;
    public static boolean growingBeard;
    public static boolean editMode;
    public static boolean edited;
    public static boolean touching;
    public static int action = -1;
    public static String ffmpegCommand;
    public static int ffmpegWidth;
    public static int ffmpegHeight;

    public void setGenMode(int mode) {
    }

    public void initJNI() {
    }

    public void setDeviceParam(int param) {
    }

    public void initACP() {
    }

    public void setCurrFace(int face) {
    }

    public void setViewport(int w, int h) {
    }

    public void loadmodify(String path, int mode) {
    }

    public void initAnimate(int mode) {
    }

    public int faceInitialize(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
                              String teeth, String fatb, String fats, String ufat, String wig2,
                              String face, String teeth2, String coordinates) {
        return new File(coordinates).exists() ? 1 : 0;
    }

    public int faceInitializeRaw(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
                                 String teeth, String fatb, String fats, String ufat, String wig2,
                                 String face, String teeth2, String coordinates, int[] pixels,
                                 int w, int h) {
        return pixels != null && pixels.length == w * h ? 1 : 0;
    }

    public void makeFatReq() {
    }

    public void saveFeaturePoints(String path) {
    }

    public void faceDraw(int w, int h) {
    }

    public void ffmpegPipe(String command, int w, int h, int action, int length, int delay, int fps) {
        ffmpegCommand = command;
        ffmpegWidth = w;
        ffmpegHeight = h;
    }

    public void enterToEditMode() {
        editMode = true;
    }

    public void cancelEditResult() {
        edited = false;
    }

    public boolean didEditEnough() {
        return edited;
    }

    public void handleActionDown(float x, float y) {
        touching = true;
    }

    public void handleActionMove(float x, float y) {
        if (editMode && touching) {
            edited = true;
        }
    }

    public void handleActionUp(float x, float y) {
        touching = false;
    }

    public void setCrossEffect(int index, boolean on) {
        crossEffects[index] = on;
    }

    public void stopAllEvents() {
        action = -1;
    }

    public void initEffects() {
    }

    public void applyRipVanWinkle() {
        growingBeard = !growingBeard;
    }

    public void toggleSweat() {
        sweating = !sweating;
    }

    public boolean isGrowingBeard() {
        return growingBeard;
    }

    public boolean isSweating() {
        return sweating;
    }

    public void setOldMode(int mode) {
        oldMode = mode;
    }

    public void makeAction(int action) {
        GL2JNILib.action = action;
    }
}
