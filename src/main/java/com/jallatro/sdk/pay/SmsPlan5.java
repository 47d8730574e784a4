/*
 * Lazily created single holder of the price-5 plan. SmsSender reads its sendNumber and PayDialog
 * its title; changes to these public fields reach every later use.
 */
package com.jallatro.sdk.pay;

public final class SmsPlan5 {
    public static SmsPlan5 getInstance(){
        if(instance==null){
            instance = new SmsPlan5();
        }
        return instance;
    }
    
    public static SmsPlan5 instance;
    public String sendNumber = "1066000005";
    public String title = "示例50金币";
    public String body = "";
    public int price = 5;
    public String serviceName = "联通样本电信5元业务";
    private SmsPlan5(){
        
    }
}
