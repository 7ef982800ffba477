package br.uff.ic.reputation.tests;

import br.uff.ic.reputation.bean.ReserveBean;
import br.uff.ic.reputation.utils.Util;

import org.json.JSONObject;

public class AppTest {
	
    public AppTest(){
    }
    
    public static void main(String args[]) {
    	
    	try {
    		Util util = new Util("203.0.113.10");
    		ReserveBean reserveBean = new ReserveBean();
    		// Calls the bean directly rather than through Util.send. It prints the EMessage code,
    		// for example 100 on success or 101 on refusal.
    		System.out.println(reserveBean.create("JHFDSIUSDF784Y8437YRH7YR8743UDH8999", 20170825144100l, "22/10/2017 22:20:12", "0008B64898346663CE3BF5597EED4A5A953CC9EE", 100));
    		JSONObject request = new JSONObject();
    		JSONObject response = new JSONObject();
    	}
		catch(Exception e) {
		  e.printStackTrace();
		}
    }
}
