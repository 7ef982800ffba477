/*
 * Manual check that sends one reservation through ReserveBean.create to the configured database
 * and prints the returned EMessage code, for example 100 on success.
 */
package br.uff.ic.reputation.tests;

import br.uff.ic.reputation.bean.ReserveBean;

public class AppTest {
	
    public AppTest(){
    }
    
    public static void main(String args[]) {
    	
    	try {
    		ReserveBean reserveBean = new ReserveBean();
    		System.out.println(reserveBean.create("JHFDSIUSDF784Y8437YRH7YR8743UDH8999", 20170825144100l, "22/10/2017 22:20:12", "0008B64898346663CE3BF5597EED4A5A953CC9EE", 100));
    	}
		catch(Exception e) {
		  e.printStackTrace();
		}
    }
}
