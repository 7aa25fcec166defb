/*
 * One record of seven string fields, among them ids, type, status, mobile, label and image.
 */
package com.renvenia.model.entity;

public class KinShipIntegralInfo {
    public String id;
    public String kid;
    public String type;
    public String status;
    public String mobile;
    public String label;
    public String img;
}
