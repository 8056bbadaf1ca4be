-- A small SAGE database for ExportMatrixWidget: three libraries and their tags.
-- Each Tag row is one tag read from a library; a library's count of a sequence is its number
-- of rows. CK$duplicate_$BOOLEAN__id: 1 = a duplicate read, 2 = not a duplicate.
-- Uses MariaDB's seq_1_to_N tables to repeat a row N times.
DROP TABLE IF EXISTS Tag;
DROP TABLE IF EXISTS Library;

CREATE TABLE Library (
  name VARCHAR(40) NOT NULL PRIMARY KEY,
  description VARCHAR(255)
);

CREATE TABLE Tag (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sequence VARCHAR(20) NOT NULL,
  FK_Library__name VARCHAR(40) NOT NULL,
  quality DOUBLE NOT NULL,
  `CK$duplicate_$BOOLEAN__id` INT NOT NULL,
  KEY (FK_Library__name, sequence),
  FOREIGN KEY (FK_Library__name) REFERENCES Library (name)
);

INSERT INTO Library VALUES
  ('LIB1', 'Sample library 1'),
  ('LIB2', 'Sample library 2'),
  ('LIB3', 'Sample library 3');

-- Good tags (quality >= 0.95, not duplicates): LIB1 100, LIB2 100, LIB3 200 in all.
INSERT INTO Tag (sequence, FK_Library__name, quality, `CK$duplicate_$BOOLEAN__id`)
          SELECT 'CCCATCGTCC', 'LIB1', 0.99, 2 FROM seq_1_to_40
UNION ALL SELECT 'GTGAAACCCC', 'LIB1', 0.97, 2 FROM seq_1_to_5
UNION ALL SELECT 'CTAAGACTTC', 'LIB1', 0.99, 2 FROM seq_1_to_55
UNION ALL SELECT 'CCCATCGTCC', 'LIB2', 0.99, 2 FROM seq_1_to_10
UNION ALL SELECT 'GTGAAACCCC', 'LIB2', 0.99, 2 FROM seq_1_to_5
UNION ALL SELECT 'TTCATACACC', 'LIB2', 0.96, 2 FROM seq_1_to_30
UNION ALL SELECT 'CTAAGACTTC', 'LIB2', 0.99, 2 FROM seq_1_to_55
UNION ALL SELECT 'CCCATCGTCC', 'LIB3', 0.99, 2 FROM seq_1_to_20
UNION ALL SELECT 'GTGAAACCCC', 'LIB3', 0.99, 2 FROM seq_1_to_10
UNION ALL SELECT 'TTCATACACC', 'LIB3', 0.99, 2 FROM seq_1_to_2
UNION ALL SELECT 'CTAAGACTTC', 'LIB3', 0.99, 2 FROM seq_1_to_168;

-- Left out by the export: low quality, duplicates, and the two sequences it skips.
INSERT INTO Tag (sequence, FK_Library__name, quality, `CK$duplicate_$BOOLEAN__id`)
          SELECT 'CCCATCGTCC', 'LIB1', 0.50, 2 FROM seq_1_to_5
UNION ALL SELECT 'CCCATCGTCC', 'LIB1', 0.99, 1 FROM seq_1_to_3
UNION ALL SELECT 'TCCCTATTAA', 'LIB2', 0.99, 2 FROM seq_1_to_7
UNION ALL SELECT 'TCCCCGTACA', 'LIB3', 0.99, 2 FROM seq_1_to_4;
