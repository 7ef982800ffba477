package br.uff.ic.reputation;

/**
 * Experiment clock: running until the given seconds have passed since run() started
 */
public class ExperimentTime implements Runnable {

  private Integer seconds = 0;
  private volatile Boolean running = true;

  @Override
  public void run() {
    try {
      Thread.sleep(seconds * 1000L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    running = false;
  }

  public void setSeconds(Integer seconds) {
    this.seconds = seconds;
  }

  public Boolean getRunning() {
    return running;
  }
}
