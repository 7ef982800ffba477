-- Database, user, tables and procedures of the reputation service. Safe to load again.
CREATE DATABASE IF NOT EXISTS reputation;
CREATE USER IF NOT EXISTS 'reputation'@'localhost' IDENTIFIED BY 'reputation';
CREATE USER IF NOT EXISTS 'reputation'@'127.0.0.1' IDENTIFIED BY 'reputation';
GRANT ALL PRIVILEGES ON reputation.* TO 'reputation'@'localhost';
GRANT ALL PRIVILEGES ON reputation.* TO 'reputation'@'127.0.0.1';
USE reputation;

CREATE TABLE IF NOT EXISTS user (
  guid VARCHAR(64) NOT NULL PRIMARY KEY,
  host VARCHAR(64) NULL,
  value INT NOT NULL DEFAULT 0,
  FOREIGN KEY (host) REFERENCES user (guid)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS invite (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  email VARCHAR(255) NOT NULL,
  host VARCHAR(64) NOT NULL,
  FOREIGN KEY (host) REFERENCES user (guid)
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS mos (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  requester VARCHAR(64),
  task BIGINT,
  worker VARCHAR(64),
  value INT
) ENGINE=InnoDB;

CREATE TABLE IF NOT EXISTS reserve (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  requester VARCHAR(64),
  task BIGINT,
  worker VARCHAR(64) NOT NULL,
  value INT,
  timeout DATETIME,
  UNIQUE KEY reserve_once (requester, task, worker),
  FOREIGN KEY (worker) REFERENCES user (guid)
) ENGINE=InnoDB;

DELIMITER //

-- Reserves a value for a worker; ok is false when the worker is not a user or the reserve exists.
DROP PROCEDURE IF EXISTS toReserve //
CREATE PROCEDURE toReserve(IN pRequester VARCHAR(64), IN pTask BIGINT, IN pTimeout DATETIME,
                           IN pWorker VARCHAR(64), IN pValue INT, OUT ok BOOLEAN)
BEGIN
  SET ok = FALSE;
  IF EXISTS (SELECT 1 FROM user WHERE guid = pWorker) THEN
    INSERT IGNORE INTO reserve (requester, task, worker, value, timeout)
      VALUES (pRequester, pTask, pWorker, pValue, pTimeout);
    SET ok = ROW_COUNT() > 0;
  END IF;
END //

-- Pays every reserve that has a MOS once, by its first MOS: the worker gains value * MOS / 5.
-- The reserve and all its MOS go.
DROP PROCEDURE IF EXISTS toScore //
CREATE PROCEDURE toScore()
BEGIN
  DROP TEMPORARY TABLE IF EXISTS scored;
  CREATE TEMPORARY TABLE scored AS
    SELECT m.id AS mosId, r.id AS reserveId, r.worker AS worker,
      IF(m.id = (SELECT MIN(f.id) FROM mos f
                 WHERE f.requester = m.requester AND f.task = m.task AND f.worker = m.worker),
         r.value * m.value / 5, 0) AS points
    FROM mos m JOIN reserve r ON r.requester = m.requester AND r.task = m.task AND r.worker = m.worker;
  UPDATE user u JOIN (SELECT worker, SUM(points) AS points FROM scored GROUP BY worker) s ON s.worker = u.guid
    SET u.value = u.value + s.points;
  DELETE FROM mos WHERE id IN (SELECT mosId FROM scored);
  DELETE FROM reserve WHERE id IN (SELECT reserveId FROM scored);
  DROP TEMPORARY TABLE scored;
END //

DELIMITER ;
