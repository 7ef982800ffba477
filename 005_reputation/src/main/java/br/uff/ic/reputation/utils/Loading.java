/*
 * Seeds users as a tree. add(count, parent, hop) registers count users under parent and recurses
 * into each of them for hop-1 more levels. Users are taken in file order from users.full.lst. The
 * static line and limit fields advance together, so at most 5000 users are sent.
 */
package br.uff.ic.reputation.utils;

import java.util.List;

public class Loading {

	private static Integer line = 1;
	
	private static Integer limit = 5000;
	
	private static List<String> listUserName;
	
	private static Util util;
	
	@SuppressWarnings("Duplicates")
	public static void main(String[] args) {
		util = new Util("127.0.0.1");
		listUserName = util.load("users.full.lst");
		// A full tree would hold 5+25+125+625+3125+15625 = 19530 users, so the limit stops
		// registration after 5000.
		add(5, null, 6);
	}
	
	public static void add(Integer count, String parent, Integer hop) {
		if(hop > 0) {
			for(int i=0; i<count; i++) {
				String iam = add(parent);
				add(count, iam, hop-1);
			}
		}
	}
	
	
	public static String add(String parent) {
		if(limit > 0) {
			// Field 1 is the GUID and field 2 the username, so a line with fewer than three
			// space-separated fields throws.
			String[] split = listUserName.get(line-1).split(" ");
			String guid = split[1];
			String username = split[2];
			if(parent != null) {
				util.addInvite(username, parent);
			}
			util.addRegister(username, guid);	
			System.out.print(line);
			System.out.print(" ");
			System.out.print(guid);
			System.out.print(" ");
			System.out.println(parent);
			line++;
			limit--;
			return guid;
		}
		else {
			return null;
		}
	}
}
