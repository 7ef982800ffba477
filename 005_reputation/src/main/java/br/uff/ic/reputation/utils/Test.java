/*
 * Opens and closes one million Hibernate sessions after a 15-second pause, then requests garbage
 * collection and pauses 100 seconds.
 */
package br.uff.ic.reputation.utils;

import org.hibernate.Session;

public class Test {
	
	@SuppressWarnings("Duplicates")
	public static void main(String[] args) {
		try {
			Thread.sleep(15000);
		    for(int i=0; i<1000000; i++) {
			    Session session = HibernateUtil.getSession();
			    session.close();
			    session = null;
		    }
		    System.gc();
		    Thread.sleep(100000);
		}
		catch(InterruptedException e){
		    e.printStackTrace();
		}
	}
}
