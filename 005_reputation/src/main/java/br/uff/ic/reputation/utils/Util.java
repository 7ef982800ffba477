/*
 * Client for a JSON protocol over sockets, plus helpers for user-list files. Each add method
 * builds a JSONObject with a command field and passes it to send. send opens a new connection to
 * port 61000 on the configured ip for every request, writes one modified-UTF-8 string and reads
 * one back. Transport failures come back as synthetic responses with 9xx EMessage codes, so
 * callers get a code instead of an exception.
 */
package br.uff.ic.reputation.utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class Util {
	
	private final Logger logger = Logger.getLogger(Util.class);
	
	private String ip;
	
	public Util(String ip) {
		this.ip = ip;
	}
	
	/**
	 * Returns the code from the response, or 0 when send returned null. The timeout is formatted
	 * as dd/MM/yyyy HH:mm:ss, the format ReserveBean.create parses.
	 */
	public Integer addReserve(String requester, Long task, Date timeout, String worker, Integer value) {
		Integer result = 0;
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		JSONObject request = new JSONObject();
		request.put("command", "reserve");
		request.put("requester", requester);
		request.put("task", task);
		request.put("timeout", format.format(timeout));
		request.put("worker", worker);
		request.put("value", value);
		JSONObject response = send(request);
		if(response == null) {
			logger.debug("O servidor nao respondeu.");
		}
		else {
			result = response.getInt("code");
		}
		return result;
	}
	
	/**
	 * Same rule as addReserve: 0 means no response object. Any other value is the server's code or
	 * a 9xx transport code.
	 */
	public Integer addMos(String requester, Long task, String worker, Integer value) {
		Integer result = 0;
		JSONObject request = new JSONObject();
		request.put("command", "mos");
		request.put("requester", requester);
		request.put("task", task);
		request.put("worker", worker);
		request.put("value", value);
		JSONObject response = send(request);
		if(response == null) {
			logger.debug("O servidor nao respondeu.");
		}
		else {
			result = response.getInt("code");
		}
		return result;
	}
	
	/**
	 * The email is the username with a fixed domain appended. guid is sent as host, and Loading
	 * passes the parent's GUID here.
	 */
	public void addInvite(String username, String guid) {
		JSONObject request = new JSONObject();
		request.put("command", "invite");
		request.put("email", username.concat("@mailinator.com"));
		request.put("host", guid);
		JSONObject response = send(request);
		if(response == null) {
			logger.error("O servidor nao respondeu.");
		}
		else {
			logger.debug(response.toString());
		}
	}
	
	public void addRegister(String username, String guid) {
		JSONObject request = new JSONObject();
		request.put("command", "register");
		request.put("email", username.concat("@mailinator.com"));
		request.put("guid", guid);
		JSONObject response = send(request);
		if(response == null) {
			logger.error("O servidor nao respondeu.");
		}
		else {
			logger.debug(response.toString());
		}
	}
	
	/**
	 * Reads every line of the file in order. If the file is missing or unreadable, the stack trace
	 * is printed and the lines read so far are returned, possibly none, instead of throwing.
	 */
	public List<String> load(String filename) {
		List<String> listUserName = new ArrayList<String>(0);
		try {
			BufferedReader bufferedReader = new BufferedReader(new FileReader(filename));
			String line = null;
			while((line = bufferedReader.readLine()) != null) {
				listUserName.add(line);
			}
			bufferedReader.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return listUserName;
	}
	
	public List<String> load() {
		return load("users.lst");
	}
	
	/**
	 * Writes each entry on its own line to users.lst, the file that load() reads.
	 */
	public void save(List<String> listUserName) {
		String fileName = "users.lst";
		PrintWriter printWriter = null;
		try {
			printWriter = new PrintWriter(fileName);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		for(int i=0; i<listUserName.size(); i++) {
			printWriter.println(listUserName.get(i));
		}
		printWriter.close();
	}
	
	/**
	 * writeUTF adds a two-byte length before the text, so a request longer than 65535 encoded
	 * bytes throws UTFDataFormatException. The generic handler catches it and send returns null.
	 */
	public JSONObject send(JSONObject request) {
		JSONObject response = null;
		Socket socket = null;
		try {
			socket = new Socket(ip, 61000);
			// A read blocks for at most 30000 ms. After that, SocketTimeoutException turns into an
			// E911 response.
			socket.setSoTimeout(30000);
			OutputStream os = socket.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			dos.writeUTF(request.toString());
			InputStream is = socket.getInputStream();
			DataInputStream dis = new DataInputStream(is);
			response = new JSONObject(dis.readUTF());
			dos.close();
			dis.close();
		}
		catch(SocketTimeoutException e) {
			response = new JSONObject();
			response.accumulate("code", EMessage.E911.getCode());
			response.accumulate("message", EMessage.E911.getMessage());
		}
		catch(ConnectException e) {
			response = new JSONObject();
			response.accumulate("code", EMessage.E921.getCode());
			response.accumulate("message", EMessage.E921.getMessage());
		}
		catch(SocketException e) {
			response = new JSONObject();
			response.accumulate("code", EMessage.E951.getCode());
			response.accumulate("message", EMessage.E951.getMessage());
		}
		catch(EOFException e) {
			response = new JSONObject();
			response.accumulate("code", EMessage.E941.getCode());
			response.accumulate("message", EMessage.E941.getMessage());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			// Closing the socket also closes its streams, which covers the paths where an
			// exception skipped the dos and dis close calls.
			if(socket != null && ! socket.isClosed()) {
				try {
					socket.close();
				} catch (IOException e) {
					logger.debug("Erro ao fechar socket!");
				}
			}
		}
		return response;
	}
}
