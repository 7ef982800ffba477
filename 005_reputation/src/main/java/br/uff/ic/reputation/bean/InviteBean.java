package br.uff.ic.reputation.bean;

import br.uff.ic.reputation.entity.Invite;
import br.uff.ic.reputation.utils.HibernateUtil;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class InviteBean {
	
	private static Logger LOGGER = Logger.getLogger(InviteBean.class.getName());
	
	/**
	 * Save failures are logged and rolled back but not rethrown, so the caller gets no signal. The
	 * outer try exists only so the session is always closed.
	 */
	public void create(Invite invite) {
		Session session = HibernateUtil.getSession();
		try {
			Transaction transaction = session.beginTransaction();
			try{
				session.save(invite);
				transaction.commit();
				transaction = null;
			}
			catch(Exception e) {
				LOGGER.error("Erro ao salvar convite!");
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
	 * Returns null when nothing matches or when the lookup throws. The email must match exactly.
	 * More than one match makes uniqueResult throw, which also yields null. The session closes
	 * before return, so lazy associations cannot load afterwards.
	 */
	public Invite read(String email) {	
		Session session = HibernateUtil.getSession();
		Invite invite = null;
		try {
			Criteria criteria = session.createCriteria(Invite.class);
			criteria.add(Restrictions.eq("email", email));
			invite = (Invite)criteria.uniqueResult();
		}
		catch(Exception e) {
			LOGGER.error("Erro ao ler convite!");
		}
		finally {
			session.close();
			session = null;
		}
		return invite;
	}
	
	public void delete(Invite invite) {
		Session session = HibernateUtil.getSession();
		Transaction transaction = session.beginTransaction();
		try{
			session.delete(invite);
			transaction.commit();
			transaction = null;
		}
		catch(Exception e) {
			LOGGER.error("Erro ao apagar convite!");
			transaction.rollback();
			transaction = null;
		}
		finally {
			session.close();
			session = null;
		}
	}
}
