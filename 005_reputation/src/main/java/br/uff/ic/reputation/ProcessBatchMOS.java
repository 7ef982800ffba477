/*
 * Background loop that calls MosBean.toScore every five seconds until running turns false, then
 * ends the whole JVM with status 1.
 */
package br.uff.ic.reputation;

import br.uff.ic.reputation.bean.MosBean;

public class ProcessBatchMOS extends Thread {
	
	private Boolean running = true;
	
	@Override
	public void run() {
		
		MosBean mosBean = new MosBean();
		
		while(running) {
			mosBean.toScore();
			
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		System.exit(1);
	}

	public Boolean getRunning() {
		return running;
	}

	public void setRunning(Boolean running) {
		this.running = running;
	}

	
}
