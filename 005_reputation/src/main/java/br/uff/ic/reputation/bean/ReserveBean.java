/*
 * Reserves a value for a worker on a task through a stored procedure, reads a reservation back,
 * and deletes one. create parses the timeout, calls toReserve and turns its boolean out parameter
 * into an EMessage code. read matches requester, task and worker GUID with a Criteria query.
 * delete reloads the reservation by id inside a transaction before it removes it. Every method
 * opens and closes its own session.
 */
package br.uff.ic.reputation.bean;

import br.uff.ic.reputation.entity.Reserve;
import br.uff.ic.reputation.utils.EMessage;
import br.uff.ic.reputation.utils.HibernateUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;

public class ReserveBean {
	
	private static Logger LOGGER = Logger.getLogger(ReserveBean.class.getName());
	
	/**
	 * Returns M100 when the procedure reports success, E101 when it reports failure, and E111 when
	 * anything throws, such as a timeout that is not in dd/MM/yyyy HH:mm:ss form. The initial E121
	 * is replaced on every path that returns.
	 */
	public Integer create(String guidRequester, Long task, String timeout, String guidWorker, Integer value) {
		Integer result = EMessage.E121.getCode();
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Session session = HibernateUtil.getSession();
		try {
			Connection conn = session.connection();
			String sql = "{CALL toReserve(?,?,?,?,?,?)}";
			CallableStatement cs = conn.prepareCall(sql);
			cs.setObject(1, guidRequester);
			cs.setObject(2, task);
			cs.setObject(3, format.parse(timeout));
			cs.setObject(4, guidWorker);
			cs.setObject(5, value);
			// Parameter 6 is the procedure's out flag. It must be registered before execute so
			// that getBoolean(6) can read it after the call.
			cs.registerOutParameter(6, Types.BOOLEAN);
			cs.execute();	
			Boolean success = cs.getBoolean(6);
			cs.close();
			if(success) {
				result = EMessage.M100.getCode();
			}
			else {
				result = EMessage.E101.getCode();
			}
		}
		catch(Exception e) {
			LOGGER.error("Erro ao fazer reserva!");
			result = EMessage.E111.getCode();
		}
		finally {
			session.close();
			session = null;
		}
		return result;
	}
	
	/**
	 * like with arguments that hold no % or _ acts as equality. There is no catch here, so any
	 * exception, including the one uniqueResult throws on more than one match, reaches the caller
	 * after the session closes. Returns null when nothing matches.
	 */
	public Reserve read(String guidRequester, Long task, String guidWorker) {
		Session session = HibernateUtil.getSession();
		Reserve reserve = null;
		try {
			Criteria criteria = session.createCriteria(Reserve.class);		
			criteria	.add(Restrictions.like("requester", guidRequester))
						.add(Restrictions.eq("task", task))
						.add(Restrictions.like("worker.guid", guidWorker));
			reserve = (Reserve)criteria.uniqueResult();
		}
		finally {
			session.close();
			session = null;
		}
		return reserve;
	}
	
	public void delete(Reserve reserve) {
		Session session = HibernateUtil.getSession();
		Transaction transaction = session.beginTransaction();
		try{
			// Reloading by id gives delete an instance attached to this session. If no row has
			// that id, uniqueResult returns null and delete throws, which leads to a rollback.
			Criteria criteria = session.createCriteria(Reserve.class);		
			criteria	.add(Restrictions.eq("id", reserve.getId()));
			reserve = (Reserve)criteria.uniqueResult();
			session.delete(reserve);
			transaction.commit();
			transaction = null;
		}
		catch(Exception e) {
			LOGGER.error("Erro ao apagar reserva!");
			transaction.rollback();
			transaction = null;
		}
		finally {
			session.close();
			session = null;
		}
	}
}
