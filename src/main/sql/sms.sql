-- sms.db: the database that SmsDatabaseManager copies from res/raw/sms (read by InstructionDao,
-- ProvinceDao, CityDao, MobileFlowrateDao and TelecomFlowrateDao). Rebuild res/raw/sms after a change:
--   rm -f src/main/res/raw/sms && sqlite3 src/main/res/raw/sms < src/main/sql/sms.sql
-- and raise SmsDatabaseManager.targetDbVersion so that installed copies are replaced.
-- Province ids and city codes are the area codes without the leading 0 (province: its capital's);
-- idByWo is the province's GB/T 2260 code, the id the Unicom Wo store pages are asked with.

CREATE TABLE t_province (id INTEGER, idByWo INTEGER, name TEXT);
INSERT INTO t_province VALUES
 (10, 11, '北京'), (22, 12, '天津'), (311, 13, '河北'), (351, 14, '山西'), (471, 15, '内蒙古'),
 (24, 21, '辽宁'), (431, 22, '吉林'), (451, 23, '黑龙江'), (21, 31, '上海'), (25, 32, '江苏'),
 (571, 33, '浙江'), (551, 34, '安徽'), (591, 35, '福建'), (791, 36, '江西'), (531, 37, '山东'),
 (371, 41, '河南'), (27, 42, '湖北'), (731, 43, '湖南'), (20, 44, '广东'), (771, 45, '广西'),
 (898, 46, '海南'), (23, 50, '重庆'), (28, 51, '四川'), (851, 52, '贵州'), (871, 53, '云南'),
 (891, 54, '西藏'), (29, 61, '陕西'), (931, 62, '甘肃'), (971, 63, '青海'), (951, 64, '宁夏'),
 (991, 65, '新疆');

CREATE TABLE t_city (provinceCode INTEGER, cityCode INTEGER, cityName TEXT);
INSERT INTO t_city VALUES
 (10, 10, '北京'), (22, 22, '天津'),
 (311, 311, '石家庄'), (311, 315, '唐山'), (311, 312, '保定'),
 (351, 351, '太原'), (351, 352, '大同'), (471, 471, '呼和浩特'), (471, 472, '包头'),
 (24, 24, '沈阳'), (24, 411, '大连'), (431, 431, '长春'), (431, 432, '吉林'),
 (451, 451, '哈尔滨'), (451, 452, '齐齐哈尔'), (21, 21, '上海'),
 (25, 25, '南京'), (25, 512, '苏州'), (25, 510, '无锡'),
 (571, 571, '杭州'), (571, 574, '宁波'), (571, 577, '温州'),
 (551, 551, '合肥'), (551, 553, '芜湖'), (591, 591, '福州'), (591, 592, '厦门'),
 (791, 791, '南昌'), (791, 792, '九江'), (531, 531, '济南'), (531, 532, '青岛'),
 (371, 371, '郑州'), (371, 379, '洛阳'), (27, 27, '武汉'), (27, 717, '宜昌'), (27, 710, '襄阳'),
 (731, 731, '长沙'), (731, 730, '岳阳'), (20, 20, '广州'), (20, 755, '深圳'), (20, 769, '东莞'),
 (771, 771, '南宁'), (771, 773, '桂林'), (898, 898, '海口'), (23, 23, '重庆'),
 (28, 28, '成都'), (28, 816, '绵阳'), (851, 851, '贵阳'), (871, 871, '昆明'), (871, 872, '大理'),
 (891, 891, '拉萨'), (29, 29, '西安'), (29, 917, '宝鸡'), (931, 931, '兰州'), (931, 938, '天水'),
 (971, 971, '西宁'), (951, 951, '银川'), (991, 991, '乌鲁木齐'), (991, 990, '克拉玛依');

-- One table per card type (InstructionDao's cardCode): the balance-query SMS number and text of
-- every city. 10000 全球通, 20000 动感地带, 30000 神州行, 40000 移动4G (China Mobile);
-- 50000 联通2G, 70000 联通3G, 80000 联通4G (China Unicom); 60000 电信 (China Telecom).
CREATE TABLE t_gsm (cityCode INTEGER, number INTEGER, instructions TEXT);
CREATE TABLE t_mzone (cityCode INTEGER, number INTEGER, instructions TEXT);
CREATE TABLE t_easyown (cityCode INTEGER, number INTEGER, instructions TEXT);
CREATE TABLE t_mobile_four (cityCode INTEGER, number INTEGER, instructions TEXT);
CREATE TABLE t_unicom_two (cityCode INTEGER, number INTEGER, instructions TEXT);
CREATE TABLE t_unicom_three (cityCode INTEGER, number INTEGER, instructions TEXT);
CREATE TABLE t_unicom_four (cityCode INTEGER, number INTEGER, instructions TEXT);
CREATE TABLE t_telecom (cityCode INTEGER, number INTEGER, instructions TEXT);
INSERT INTO t_gsm SELECT cityCode, 10086, 'CXLL' FROM t_city;
INSERT INTO t_mzone SELECT cityCode, 10086, 'CXLL' FROM t_city;
INSERT INTO t_easyown SELECT cityCode, 10086, 'CXLL' FROM t_city;
INSERT INTO t_mobile_four SELECT cityCode, 10086, 'CXLL' FROM t_city;
INSERT INTO t_unicom_two SELECT cityCode, 10010, 'CXLL' FROM t_city;
INSERT INTO t_unicom_three SELECT cityCode, 10010, 'CXLL' FROM t_city;
INSERT INTO t_unicom_four SELECT cityCode, 10010, 'CXLL' FROM t_city;
INSERT INTO t_telecom SELECT cityCode, 10001, '108' FROM t_city;

-- SMS-orderable packages of every province (MobileFlowrateDao: China Mobile, TelecomFlowrateDao:
-- China Telecom), joined with the order instructions of their category on provinceId and
-- type = packageType. operatorId is the page's operator code (0 Mobile, 2 Telecom).
CREATE TABLE t_flowrate_mobile (provinceId INTEGER, type INTEGER, name TEXT, price INTEGER,
 size TEXT, buyOrder TEXT, instruction TEXT);
CREATE TABLE t_instruction_mobile (provinceId INTEGER, packageType INTEGER, typeName TEXT,
 number TEXT, queryOrder TEXT, cancelOrder TEXT, beyondPrice TEXT, operatorId INTEGER);
CREATE TABLE t_flowrate_telecom (provinceId INTEGER, type INTEGER, name TEXT, price INTEGER,
 size TEXT, buyOrder TEXT, instruction TEXT);
CREATE TABLE t_instruction_telecom (provinceId INTEGER, packageType INTEGER, typeName TEXT,
 number TEXT, queryOrder TEXT, cancelOrder TEXT, beyondPrice TEXT, operatorId INTEGER);

INSERT INTO t_flowrate_mobile SELECT id, p.* FROM t_province, (
 SELECT 1, '5元包30M', 5, '30M', 'KTLL5', '每月5元,含国内流量30M<br>次月自动续订' UNION ALL
 SELECT 1, '10元包70M', 10, '70M', 'KTLL10', '每月10元,含国内流量70M<br>次月自动续订' UNION ALL
 SELECT 1, '20元包150M', 20, '150M', 'KTLL20', '每月20元,含国内流量150M<br>次月自动续订' UNION ALL
 SELECT 2, '5元加油包100M', 5, '100M', 'KTJYB5', '5元得国内流量100M<br>当月有效' UNION ALL
 SELECT 2, '10元加油包300M', 10, '300M', 'KTJYB10', '10元得国内流量300M<br>当月有效') p;
INSERT INTO t_instruction_mobile SELECT id, t.* FROM t_province, (
 SELECT 1, '包月套餐', '10086', 'CXLL', 'QXLL', '0.29元/M', 0 UNION ALL
 SELECT 2, '流量加油包', '10086', 'CXLL', 'QXJYB', '0.29元/M', 0) t;

INSERT INTO t_flowrate_telecom SELECT id, p.* FROM t_province, (
 SELECT 1, '5元包30M', 5, '30M', 'KTLL5', '每月5元,含国内流量30M<br>次月自动续订' UNION ALL
 SELECT 1, '10元包60M', 10, '60M', 'KTLL10', '每月10元,含国内流量60M<br>次月自动续订' UNION ALL
 SELECT 1, '30元包300M', 30, '300M', 'KTLL30', '每月30元,含国内流量300M<br>次月自动续订' UNION ALL
 SELECT 2, '5元闲时包500M', 5, '500M', 'KTXS5', '每月5元,含闲时流量500M<br>23:00至次日7:00使用') p;
INSERT INTO t_instruction_telecom SELECT id, t.* FROM t_province, (
 SELECT 1, '包月套餐', '10001', '108', 'QXLL', '0.3元/M', 2 UNION ALL
 SELECT 2, '闲时流量包', '10001', '108', 'QXXS', '0.3元/M', 2) t;
