package com.elvenex.casino;

public final class Manifest
{
    //START PERMISSION - DO NOT EDIT BY HAND
    public static final class permission
    {
        public static final String C2D_MESSAGE =
                "com.elvenex.casino.permission.C2D_MESSAGE";
    }
    //END PERMISSION

}
