/*
 * Runnable whose run prints a line and then divides 2 by the local i.
 */
package br.uff.ic.reputation.utils;

public class Nuvem implements Runnable {

	@Override
	public void run() {
		System.out.println("run");
		int i = 0;
		int j = (2 / i);
		System.out.println("executei");
	}	
}
