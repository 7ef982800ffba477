/*
 * Entry point. With two arguments (port, limit) it runs the server; with more than four it runs
 * StressTest on arguments 1 to 4; otherwise it prints usage and exits. The server starts
 * ProcessBatchMOS and ProcessBatchSocket, then accepts connections forever, giving each socket its
 * own CustomerService thread and registering it in listCustomerService, which ProcessBatchSocket
 * reaps under the same lock. Before each thread starts, the loop waits while free heap is below a
 * fixed threshold.
 */
package br.uff.ic.reputation;

import br.uff.ic.reputation.utils.StressTest;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.apache.log4j.Logger;

public class Server {

  private static final Logger logger = Logger.getLogger(Server.class);
  private static List<CustomerService> listCustomerService = new ArrayList<CustomerService>();
  
  
  public static void main(String[] args) {

    try{
      if(args.length==2){
        Integer port = Integer.parseInt(args[0]);
        Integer limit = Integer.parseInt(args[1]);
        start(port, limit);
      }
      else if(args.length>4){
        StressTest stressTest = new StressTest();
        stressTest.start(args[1], args[2], args[3], args[4]);        
      }
      else {
        help();
      }
    }catch(Exception e){
     e.printStackTrace();
    }
    
  }// main

  public static void help() {
    System.out.println("java -cp reputation.service-1.0.jar:lib/* br.uff.ic.reputation.Server <port>");
    System.out.println("java -cp reputation.service-1.0.jar:lib/* br.uff.ic.reputation.Server StressTest <ip-of-server> <users-file-list> <seconds> <number-of-requesters>");
    // Usage always ends the process with status 0.
    System.exit(0);
  }

  private static void start(Integer port, Integer limit) {

    // Iniciando a thread que ira processar o BATCH do MOS
    ProcessBatchMOS processBatchMOS = new ProcessBatchMOS();
    processBatchMOS.start();

    // Iniciando a Thread que ira gerenciar as CustomerService finalizadas
    ProcessBatchSocket processBatchSocket = new ProcessBatchSocket();
    // The same list object is passed on, so both threads see and lock the same instances.
    processBatchSocket.setListCustomerService(listCustomerService);
    processBatchSocket.setLimit(limit);
    processBatchSocket.start();

    ServerSocket serverSocket = null;

    Long maxMemory = Runtime.getRuntime().maxMemory();
    Long totalMemory = 0L;
    Long freeMemory = 0L;
    // 5 * 1024 * 1024 = 5,242,880 bytes.
    Long limitMemory = 5*1024*1024L;// MB
    Integer threads = 0;
        
    try{
      serverSocket = new ServerSocket(port);
      CustomerService customerService = null; 
      Integer count = 0;

      while(true) {
        // accept blocks until a client connects; the service goes into the list before it starts,
        // and its finish stays false until its run ends.
        customerService = new CustomerService(serverSocket.accept());
        synchronized (listCustomerService) {
          listCustomerService.add(customerService);
        }

        // PROTECAO CASO A MEMORIA ESTEJA ACIMA DO LIMITE
        freeMemory = Runtime.getRuntime().freeMemory();
        totalMemory = Runtime.getRuntime().totalMemory();
        while(freeMemory < limitMemory){
          try {
            StringBuilder oomsg = new StringBuilder();
            oomsg.append("Limit Memory!");
            oomsg.append(" Max Mamory ");
            oomsg.append(maxMemory);
            oomsg.append(", Total Mamory ");
            oomsg.append(totalMemory);
            oomsg.append(", Free Mamory ");
            oomsg.append(freeMemory);
            oomsg.append(", Limit Mamory ");
            oomsg.append(limitMemory);
            oomsg.append(". Threads ");
            
            synchronized (listCustomerService) {
              threads = listCustomerService.size();  
            }
                        
            
            oomsg.append(threads);
            oomsg.append(".");
            
            logger.debug(oomsg.toString());

            System.gc();
            Thread.sleep(5000);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          freeMemory = Runtime.getRuntime().freeMemory();
          totalMemory = Runtime.getRuntime().totalMemory();
        }

        try{
          // If starting the thread raises OutOfMemoryError, it is logged and the instance stays in
          // the list unstarted with finish false.
          customerService.start();
        }catch(OutOfMemoryError e) {
          logger.error("OutOfMemoryError!");

          StringBuilder oomsg = new StringBuilder();
          oomsg.append("Limit Memory!");
          oomsg.append(" Max Mamory ");
          oomsg.append(maxMemory);
          oomsg.append(", Total Mamory ");
          oomsg.append(totalMemory);
          oomsg.append(", Free Mamory ");
          oomsg.append(freeMemory);
          oomsg.append(", Limit Mamory ");
          oomsg.append(limitMemory);
          oomsg.append(". Threads ");          
          
          synchronized (listCustomerService) {
            threads = listCustomerService.size();  
          }
          
          oomsg.append(threads);
          oomsg.append(".");
          
          logger.debug(oomsg.toString());
        }// catch

        count++;
        // Debug Teste
        if(count % 2000 == 0) {
			System.out.print(count);
            System.out.print(" ");
            synchronized (listCustomerService) {
				System.out.print(listCustomerService.size());
			}
            System.out.print(" ");
            System.out.println();
		}    

      }// while(true)

    }
    catch(ConcurrentModificationException e){
      logger.error("ConcurrentModificationException!");
    }
    catch(SocketException e){
      logger.error("Possivel Too many!");
    }
    catch(IOException e) {
      logger.error("Possivel Too many!");
    }finally {
      try {
        if (serverSocket != null) {
          serverSocket.close();
        }
      } catch (IOException e) {
        logger.error("Erro ao fechar o ServerSocket!");
      }
    }

  }// start

  /**
   * Runs start on a new thread so the caller is not blocked by the endless accept loop.
   */
  public static void startInBackground(final Integer port, final Integer limit) {
    new Thread(new Runnable() {
      public void run() {
        start(port, limit);
      }
    }).start();
  }
}
