package br.uff.ic.reputation.bean;

import br.uff.ic.reputation.entity.User;
import br.uff.ic.reputation.utils.HibernateUtil;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class UserBean {
	
	private static Logger LOGGER = Logger.getLogger(UserBean.class.getName());
	
	/**
	 * Save failures are logged and rolled back but not rethrown.
	 */
	public void create(User user) {
		Session session = HibernateUtil.getSession();
		try {
			Transaction transaction = session.beginTransaction();
			try{
				session.save(user);
				transaction.commit();
				transaction = null;
			}
			catch(Exception e) {
				LOGGER.error("Erro ao salvar usuario!");
				transaction.rollback();
				transaction = null;
			}
		}
		finally {
			session.close();
			session = null;
		}
	}
	
	/**
	 * Returns null when no user has that guid or when the lookup throws.
	 */
	public User read(String guid) {
		Session session = HibernateUtil.getSession();
		User user = null;
		try {
			user = (User)session.get(User.class, guid);
		}
		catch(Exception e) {
			LOGGER.error("Erro ao ler usuario!");
		}
		finally {
			session.close();
			session = null;
		}
		return user;
	}
}
