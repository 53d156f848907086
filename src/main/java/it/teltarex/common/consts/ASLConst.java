/*
 * Four article layout codes as int compile-time constants, numbered 0 to 3.
 */
package it.teltarex.common.consts;

public class ASLConst {

    public static final int kASL_App_ArticleLayoutType_Grid = 0;
    public static final int kASL_App_ArticleLayoutType_List = 1;
    public static final int kASL_App_ArticleLayoutType_Wide = 2;
    public static final int kASL_App_ArticleLayoutType_Hero = 3;
}
