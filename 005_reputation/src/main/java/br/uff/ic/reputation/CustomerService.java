/*
 * Serves one client connection on its own thread. It reads a single UTF-encoded JSON request and
 * branches on its "command" field to invite, register, reserve or mos handling, using the bean
 * objects. It then writes one JSON reply with "code" and "message" fields and closes the socket.
 * When run ends the finish flag becomes true, and ProcessBatchSocket polls that flag from another
 * thread to drop finished instances from the list it shares with Server.
 */
package br.uff.ic.reputation;

import br.uff.ic.reputation.bean.InviteBean;
import br.uff.ic.reputation.bean.MosBean;
import br.uff.ic.reputation.bean.ReserveBean;
import br.uff.ic.reputation.bean.UserBean;
import br.uff.ic.reputation.entity.Invite;
import br.uff.ic.reputation.entity.Mos;
import br.uff.ic.reputation.entity.User;
import br.uff.ic.reputation.utils.EMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class CustomerService extends Thread {

  private static Logger LOGGER = Logger.getLogger(CustomerService.class.getName());
  
  private Socket client = null;

  private UserBean userBean = new UserBean();
  private InviteBean inviteBean = new InviteBean();
  private ReserveBean reserveBean = new ReserveBean();
  private MosBean mosBean = new MosBean();

  /**
   * Set to true in the finally block once the connection is over, whether handling succeeded or
   * failed.
   */
  private Boolean finish = false;

  public CustomerService(Socket client) {
    this.client = client;
  }

  @Override
  public void run() {

    try {

      DataInputStream input = new DataInputStream(client.getInputStream());

      // readUTF expects a two-byte length prefix followed by modified UTF-8, so the client must
      // send the whole request as one writeUTF message; only one request is read per connection.
      String request = input.readUTF();

      JSONObject jsonRequest = new JSONObject(request);

      JSONObject jsonResponse = new JSONObject();

      Integer code = 0;

      // If the "command" key is missing, getString throws, control jumps to the outer catch, and
      // the client gets no reply before the socket is closed.
      if (jsonRequest.getString("command").equals("invite")) {

        // Any failure here, including a missing "email" or "host" key or a failing create, is
        // answered with E301 instead of ending the connection without a reply.
        try {
          Invite invite = new Invite();
          invite.setEmail(jsonRequest.getString("email"));

          User host = userBean.read(jsonRequest.getString("host"));

          invite.setHost(host);

          inviteBean.create(invite);

          jsonResponse.accumulate("code", EMessage.M300.getCode());
          jsonResponse.accumulate("message", EMessage.M300.getMessage());
        }
        catch (Exception e) {
          jsonResponse.accumulate("code", EMessage.E301.getCode());
          jsonResponse.accumulate("message", EMessage.E301.getMessage());
        }

      }
      else if (jsonRequest.getString("command").equals("register")) {

        // This branch has no inner try, so an exception here skips the reply. A pending invite for
        // the email is consumed in both outcomes: a new guid inherits the inviter as host, and an
        // existing guid gets E401.
        Invite invite = inviteBean.read(jsonRequest.getString("email"));

        User user = userBean.read(jsonRequest.getString("guid"));

        if (user == null) {
          user = new User();
          user.setGuid(jsonRequest.getString("guid"));
          if (invite != null) {
            user.setHost(invite.getHost());
            // The new user starts with the host's value as it is at registration time.
            user.setValue(invite.getHost().getValue());
            inviteBean.delete(invite);
          }
          userBean.create(user);

          jsonResponse.accumulate("code", EMessage.M400.getCode());
          jsonResponse.accumulate("message", EMessage.M400.getMessage());
        }
        else {

          if (invite != null) {
            inviteBean.delete(invite);
          }

          jsonResponse.accumulate("code", EMessage.E401.getCode());
          jsonResponse.accumulate("message", EMessage.E401.getMessage());
        }

      }
      else if (jsonRequest.getString("command").equals("reserve")) {

        code = reserve(jsonRequest.getString("requester"),
            jsonRequest.getLong("task"),
            jsonRequest.getString("timeout"),
            jsonRequest.getString("worker"),
            jsonRequest.getInt("value"));

        // The code from reserveBean is returned as is; the M100 message is paired only with M100's
        // code, and any other code gets E101's message.
        jsonResponse.accumulate("code", code);

        if (code == EMessage.M100.getCode()) {
          jsonResponse.accumulate("message", EMessage.M100.getMessage());
        }
        else {
          jsonResponse.accumulate("message", EMessage.E101.getMessage());
        }

      }
      else if (jsonRequest.getString("command").equals("mos")) {

        code = mos(jsonRequest.getString("requester"),
            jsonRequest.getLong("task"), jsonRequest.getString("worker"),
            jsonRequest.getInt("value"));

        // Same pairing as reserve: any code other than M200's, including E231 from mos, gets
        // E201's message.
        jsonResponse.accumulate("code", code);

        if (code == EMessage.M200.getCode()) {
          jsonResponse.accumulate("message", EMessage.M200.getMessage());
        }
        else {
          jsonResponse.accumulate("message", EMessage.E201.getMessage());
        }// else

      }// else
      else {
        jsonResponse.accumulate("code", EMessage.E901.getCode());
        jsonResponse.accumulate("message", EMessage.E901.getMessage());
      }

      OutputStream outputStream = client.getOutputStream();
      DataOutputStream out = new DataOutputStream(outputStream);
      out.writeUTF(jsonResponse.toString());

      // Closing the stream wrapped around the socket's output stream also closes the socket.
      out.close();
    }catch(Exception e) {      
      // Only a fixed message is logged; the exception detail is dropped.
      LOGGER.error("Erro no CustomerService! Saindo ...");
    }
    finally {
      try{
        userBean = null;
        inviteBean = null;
        reserveBean = null;
        mosBean = null;
        
        // Set before close, so the instance is still reaped if close throws.
        finish = true;
        
        client.close();
        client = null;
      }catch (IOException e) {
        LOGGER.error("Erro ao fechar o socket client ...");
        finish = true;
      }
    }    
  }

  /**
   * Builds a Mos entity from the request fields and returns mosBean.create's code; any exception
   * is printed and turned into E231's code.
   */
  private Integer mos(String requester, Long task, String worker, Integer value) {

    Integer code = 0;

    try {
      Mos mos = new Mos();
      mos.setRequester(requester);
      mos.setTask(task);
      mos.setWorker(worker);
      mos.setValue(value);

      code = mosBean.create(mos);

    }
    catch (Exception e) {
      e.printStackTrace();
      code = EMessage.E231.getCode();
    }

    return code;
  }

  /**
   * No catch here, so an exception from reserveBean reaches run's outer catch and no reply is
   * sent.
   */
  private Integer reserve(String requester, Long task, String timeout, String worker, Integer value) {
    return reserveBean.create(requester, task, timeout, worker, value);
  }

  public Boolean getFinish() {
    return finish;
  }

  public void setFinish(Boolean finish) {
    this.finish = finish;
  }
  
}
