/*
 * Plain public-field holder for one help entry. It does not implement Serializable, so Java
 * serialization of it fails.
 */
package com.tallario.entertainment.entity;

public class HelpTitleEntity {
    public int Id;
    public int Parentid;
    public int Orderby;
    public boolean Enabled;
    public boolean IsDeleted;
    public String Title;
    public String Content;
    public String CreateTime;
    public int Type;
    public String UpdateTime;
}
