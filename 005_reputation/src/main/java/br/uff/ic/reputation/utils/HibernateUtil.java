package br.uff.ic.reputation.utils;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * One SessionFactory, built from hibernate.cfg.xml, that opens every Session.
 */
public class HibernateUtil {

	private static final SessionFactory SESSION_FACTORY = new Configuration().configure().buildSessionFactory();

	public static Session getSession() {
		return SESSION_FACTORY.openSession();
	}
}
