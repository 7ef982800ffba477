/*
 * Load generator for one simulated requester. For each of campaign rounds it picks a random
 * worker, sends a reserve request and then a mos request through Util, and times each call. While
 * experimentTime reports running, each call appends a trace line "R|M round code millis" to
 * listTrace, and the loop stops as soon as it no longer runs. All setters except setListTrace must
 * be called before run; run replaces listTrace with a new list, so results are read afterwards
 * through getListTrace.
 */
package br.uff.ic.reputation;

import br.uff.ic.reputation.utils.Util;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Logger;

public class RequesterThread implements Runnable {

  private static final Logger logger = Logger.getLogger(RequesterThread.class);
  
  private String requester;
  private Long task;
  private Integer mos;
  private Integer points;
  private Integer campaign;
  private Integer workerCount;
  private ExperimentTime experimentTime;
  private List<String> listUserName;
  private Random random;
  private Util util;
  
  private List<String> listTrace;
  
  public void run(){
    
    Integer code = 0;
    Long timeS = 0L;
    Long timeF = 0L;
    listTrace = new ArrayList<String>();
    
    for(int i = 0; i < campaign; i++){
      
      // nextInt(workerCount) gives an index in [0, workerCount), so workerCount must be positive
      // and at most listUserName's size. Each entry needs a space: for "x y" the worker passed on
      // is "y".
      String workerUserName = listUserName.get(random.nextInt(workerCount));
      String[] workerUserNameSplit = workerUserName.split(" ");
      
      // The stop is checked before each call, so a round can end after its reserve without a mos.
      if(!experimentTime.getRunning()) {
        System.out.print("Break!!! ");
        System.out.println(i);
        break;
      }

      timeS = System.nanoTime();
      
      // The current time is passed in the Date argument of addReserve.
      code = util.addReserve(requester, task, new Date(), workerUserNameSplit[1], points);
      
      timeF = System.nanoTime() - timeS;
      
      StringBuilder strTrace = new StringBuilder();
      strTrace.append("R ");
      strTrace.append(i);
      strTrace.append(" ");
      strTrace.append(code);
      strTrace.append(" ");
      // Integer division of nanoseconds by 1,000,000 truncates to whole milliseconds, so 2,750,000
      // ns becomes 2.
      strTrace.append(timeF/1000000);// Mili
      
      // A call that finishes after the experiment stopped is left out of the trace.
      if(experimentTime.getRunning()) {
        try{
          synchronized (listTrace) {
            listTrace.add(strTrace.toString()); 
          }
        }catch(ConcurrentModificationException e){
          logger.error("ConcurrentModificationException!");          
        }
      }
      
      if(!experimentTime.getRunning()) {
        System.out.print("Break!!! ");
        System.out.println(i);
        break;
      }
      
      timeS = System.nanoTime();
      
      code = util.addMos(requester, task, workerUserNameSplit[1], mos);
      
      timeF = System.nanoTime() - timeS;
      
      strTrace = new StringBuilder();
      strTrace.append("M ");
      strTrace.append(i);
      strTrace.append(" ");
      strTrace.append(code);
      strTrace.append(" ");
      strTrace.append(timeF/1000000);// Mili
      

      if(experimentTime.getRunning()) {
        try{
          synchronized (listTrace) {
            listTrace.add(strTrace.toString());
          }
        }catch(ConcurrentModificationException e){
          logger.error("ConcurrentModificationException!");
        }
      }
    }
    
    // After a run, every input field is null, so reusing the instance needs all setters again;
    // listTrace is kept so its results stay readable.
    requester = null;
    task = null;
    mos = null;
		points = null;
    campaign = null;
    workerCount = null;
    experimentTime = null;
    listUserName = null;
    random = null;
    util = null;    
  }

  public ExperimentTime getExperimentTime() {
    return experimentTime;
  }

  public void setExperimentTime(ExperimentTime experimentTime) {
    this.experimentTime = experimentTime;
  }

  public String getRequester() {
    return requester;
  }

  public void setRequester(String requester) {
    this.requester = requester;
  }

  public Long getTask() {
    return task;
  }

  public void setTask(Long task) {
    this.task = task;
  }

  public Integer getMos() {
    return mos;
  }

  public void setMos(Integer mos) {
    this.mos = mos;
  }

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}

  public Integer getCampaign() {
    return campaign;
  }

  public void setCampaign(Integer campaign) {
    this.campaign = campaign;
  }

  public Integer getWorkerCount() {
    return workerCount;
  }

  public void setWorkerCount(Integer workerCount) {
    this.workerCount = workerCount;
  }

  public List<String> getListUserName() {
    return listUserName;
  }

  public void setListUserName(List<String> listUserName) {
    this.listUserName = listUserName;
  }

  public Random getRandom() {
    return random;
  }

  public void setRandom(Random random) {
    this.random = random;
  }

  public Util getUtil() {
    return util;
  }

  public void setUtil(Util util) {
    this.util = util;
  }

  public List<String> getListTrace() {
    return listTrace;
  }

  public void setListTrace(List<String> listTrace) {
    this.listTrace = listTrace;
  }
}
