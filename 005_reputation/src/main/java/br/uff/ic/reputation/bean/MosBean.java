/*
 * Saves MOS records and triggers scoring in the database. create stores one Mos in its own
 * transaction and turns each outcome into an EMessage code. toScore calls the toScore stored
 * procedure over the session's JDBC connection. Each method opens and closes its own session, so
 * they share no state and can be called in any order.
 */
package br.uff.ic.reputation.bean;

import br.uff.ic.reputation.entity.Mos;
import br.uff.ic.reputation.utils.EMessage;
import br.uff.ic.reputation.utils.HibernateUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class MosBean {
	
	private static Logger LOGGER = Logger.getLogger(MosBean.class.getName());
	
	/**
	 * The result starts at E221 and is then replaced: M200 after a commit, E201 after a rollback
	 * when save or commit throws, or E211 when beginTransaction itself throws.
	 */
	public Integer create(Mos mos) {
		Integer result = EMessage.E221.getCode();
		Session session = HibernateUtil.getSession();
		try {
			Transaction transaction = session.beginTransaction();	
			try{
				session.save(mos);
				transaction.commit();
				transaction = null;
				result = EMessage.M200.getCode();
			}
			catch(Exception e) {
				LOGGER.error("Erro ao salvar MOS!");
				transaction.rollback();
				transaction = null;
				result = EMessage.E201.getCode();
			}
		}
		catch(Exception e) {
			LOGGER.error("Erro ao abrir a transação	!");
			result = EMessage.E211.getCode();
		}
		finally {
			session.close();
			session = null;
		}
		return result;
	}
	
	public void toScore() {
		Session session = HibernateUtil.getSession();
		// The connection is borrowed from the session, so the finally block closes it before the
		// session.
		Connection conn = session.connection();
		try{			
			String sql = "{CALL toScore()}";
			CallableStatement cs = conn.prepareCall(sql);
			cs.execute();
			cs = null;
		}
		catch(Exception e) {
			LOGGER.error("Erro ao fazer score!");
		}
		finally {
			try{
				conn.close();
				conn = null;
			}
			catch(SQLException e) {
				LOGGER.error("Falha ao fechar Connection!");
			}
			session.close();
			session = null;
		}
	}
}
