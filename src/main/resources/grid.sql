-- Esquema de la base de datos grid del servidor (MariaDB).
-- Carga: mariadb grid < src/main/resources/grid.sql

CREATE TABLE IF NOT EXISTS jugador (
	nick VARCHAR(50) NOT NULL PRIMARY KEY,
	password VARCHAR(100) NOT NULL,
	email VARCHAR(100),
	ganadas INT NOT NULL DEFAULT 0,
	empatadas INT NOT NULL DEFAULT 0,
	perdidas INT NOT NULL DEFAULT 0,
	jugadas INT NOT NULL DEFAULT 0,
	abandonadas INT NOT NULL DEFAULT 0,
	caducadas INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS partida (
	id_partida INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	movimientos TEXT,
	num_movs INT NOT NULL DEFAULT 0,
	turno INT NOT NULL DEFAULT 0,
	acabada BOOLEAN NOT NULL DEFAULT FALSE,
	resultado VARCHAR(20),
	oponente VARCHAR(50),
	fecha_inicio VARCHAR(20),
	fecha_fin VARCHAR(20),
	puntos_creador INT NOT NULL DEFAULT 0,
	puntos_oponente INT NOT NULL DEFAULT 0,
	creador VARCHAR(50)
);

CREATE TABLE IF NOT EXISTS has_partida (
	jugador VARCHAR(50) NOT NULL,
	id_partida INT NOT NULL,
	PRIMARY KEY (jugador, id_partida),
	FOREIGN KEY (id_partida) REFERENCES partida (id_partida)
);
