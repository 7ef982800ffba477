/*
 * Every five seconds it sweeps the CustomerService list it shares with Server, holding that list's
 * monitor, which is the lock Server takes when adding. Finished services are interrupted and
 * removed, and the list is trimmed to about limit entries. Calling setRunning(false) ends the JVM.
 */
package br.uff.ic.reputation;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.apache.log4j.Logger;

public class ProcessBatchSocket extends Thread {

  private static final Logger logger = Logger.getLogger(ProcessBatchSocket.class);

  private Boolean running = true;

  private List<CustomerService> listCustomerService = new ArrayList<CustomerService>();

  private Integer limit;

  @Override
  public void run() {

    while(running) {

      try{
        synchronized (listCustomerService) {
          for(int i = 0; i < listCustomerService.size(); i++) {
            CustomerService customerService = listCustomerService.get(i);
            // The first pass only nulls out finished slots, so the forward indices stay valid; the
            // backward pass then removes them.
            if(customerService.getFinish()) {
              customerService.interrupt();
              listCustomerService.set(i, null);
            }
          }

          if(!listCustomerService.isEmpty()) {

            // Walk from the end so removals do not shift unvisited entries
            Integer count = 0;
            for (int i = listCustomerService.size() - 1; i >= 0; i--) {
              if (listCustomerService.get(i) == null) {
                listCustomerService.remove(i);
              }else if(count > limit) {
                listCustomerService.set(i, null);
                listCustomerService.remove(i);
              }

              count++;
            }
          }

          System.gc();
        }
      }catch(ConcurrentModificationException e){
        logger.error("ConcurrentModificationException!");
      }
      finally{
        try {
          // The sleep sits in finally, so the five-second pace holds even after an exception.
          Thread.sleep(5000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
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

  public List<CustomerService> getListCustomerService() {
    return listCustomerService;
  }

  public void setListCustomerService(List<CustomerService> listCustomerService) {
    this.listCustomerService = listCustomerService;
  }

  public Integer getLimit() {
    return limit;
  }

  public void setLimit(Integer limit) {
    this.limit = limit;
  }
}
