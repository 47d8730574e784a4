/*
 * Lazily created single holder of the price-20 plan. SmsSender reads its sendNumber and PayDialog
 * its title; the fields are public and mutable, so changes reach every later use.
 */
package com.jallatro.sdk.pay;

public final class SmsPlan20 {
    public static SmsPlan20 getInstance(){
        if(instance==null){
            instance = new SmsPlan20();
        }
        return instance;
    }
    
    public static SmsPlan20 instance;
    public String sendNumber = "1066000006";
    public String title = "示例200金币";
    public String body = "";
    public int price = 20;
    public String serviceName = "联通样本电信20元业务";
    private SmsPlan20(){
        
    }
}
