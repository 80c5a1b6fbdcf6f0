/*
 * Holds four public arrays of integer attribute ids. Each value's position in its array is the
 * index that any reader of these arrays uses, so inserting or reordering entries changes which
 * attribute each index refers to.
 */
package com.sylevo.android;

public final class AttrIds {

    public static final int[] asyncImageViewAttrs = {
            2130771983, 2130771984, 2130771985, 2130771986
    };
    public static final int[] attrIdsSecond = new int[] {
            2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992,
            2130771993, 2130771994, 2130771995,
            2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001,
            2130772002, 2130772003, 2130772004, 2130772005
    };
    public static final int[] fixedImageAttrs = {
            2130771980, 2130771981, 2130771982
    };
    public static final int[] attrIdsFourth = {
            2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973,
            2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979
    };

}
