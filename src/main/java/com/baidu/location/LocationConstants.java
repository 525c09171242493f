/*
 * Groups shared integer codes, a service name and a storage path as interface fields that classes
 * in the package read directly. Most are compile-time constants; tempDataPath alone is computed
 * when the interface is initialized.
 */
package com.baidu.location;

import android.os.Environment;

/**
 * The fields carry no modifiers, but as interface members they are public, static and final, and
 * implementing classes can use them unqualified.
 */
interface LocationConstants {
    int bufferSize = 5120;
    int byteValue = 1;
    int caseCode = 43;
    int channelCount = 0;
    int charCode = 26;
    int doCode = 25;
    int elseCode = 12;
    int forCode = 2;
    int gotoCode = 14;
    int ifCode = 203;
    int intCode = 111;
    int longCode = 202;
    int markerA = 55;
    int markerB = 51;
    int markerB2 = 204;
    int markerC = 53;
    int markerD = 13;
    int markerD2 = 42;
    int markerE3 = 52;
    int markerF = 22;
    int markerF2 = 110;
    int markerG = 65;
    int markerG2 = 31;
    int markerI = 207;
    int markerI2 = 206;
    int markerJ = 21;
    int markerJ2 = 3;
    int markerK = 1;
    int markerK2 = 101;
    int markerL = 61;
    int markerL2 = 57;
    int markerM = 64;
    int markerM2 = 28;
    int markerN = 23;
    int markerO = 205;
    int markerO2 = 27;
    int markerP = 11;
    int markerP2 = 15;
    int markerQ2 = 4;
    int markerR2 = 63;
    int markerS2 = 201;
    int markerT2 = 62;
    int markerU2 = 91;
    int markerV2 = 71;
    int markerW2 = 41;
    int markerX2 = 81;
    int markerY = 56;
    int markerZ = 54;
    int newCode = 208;
    String serviceName = "baidu_location_service";
    /**
     * Built once from the external storage directory when the interface is initialized, so later
     * changes to that directory are not reflected; the path ends in baidu/tempdata.
     */
    String tempDataPath = (Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata");
    int timeoutMs = 12000;
    int tryCode = 92;
    int voidCode = 24;
}
