/*
 * Holds four strings; toString joins t, b and a with underscores, leaving out sid.
 */
package com.norvomex.main.model;

public class ExtBean {

    public String a;
    public String b;
    public String sid;
    public String t;

    @Override
    public String toString() {
        return t + "_" + b + "_" + a;
    }
}
