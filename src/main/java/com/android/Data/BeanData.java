/*
 * Plain holder for two strings and an opened flag, each with a getter and setter. The strings
 * start empty and the flag starts false, so a fresh instance never returns null.
 */
package com.android.Data;

public class BeanData 
{
    private String  mSymbName="";
    private String  mSubCommand="";
    
    private boolean isOpened = false;

    
    public String getmSymbName() {
        return mSymbName;
    }
    public void setmSymbName(String mSymbName) {
        this.mSymbName = mSymbName;
    }
    public String getmSubCommand() {
        return mSubCommand;
    }
    public void setmSubCommand(String mSubCommand) {
        this.mSubCommand = mSubCommand;
    }
    
    public boolean isOpened()
    {
        return isOpened;
    }
    
    public void setOpened(boolean isOpened) 
    {
        this.isOpened = isOpened;
    }
    
}
