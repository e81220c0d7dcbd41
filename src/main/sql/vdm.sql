-- Schema of vdm.db, the database asset that SplashScreen copies to the device on first start.
-- The build runs this file through sqlite3 into target/assets/vdm.db.
-- Readers that use SELECT * read columns by position, so column order matters.

-- Books on the shelf. VDMBookBL reads ID..UrlMap at positions 1-6 and MapsSize at position 13;
-- positions 0 and 7-12 are not read.
CREATE TABLE VDM_Book_Table (
	BookNo INTEGER PRIMARY KEY AUTOINCREMENT,
	ID TEXT,
	Key TEXT,
	Title TEXT,
	Timestamp TEXT,
	UrlCoverBook TEXT,
	UrlMap TEXT,
	Reserved1 TEXT,
	Reserved2 TEXT,
	Reserved3 TEXT,
	Reserved4 TEXT,
	Reserved5 TEXT,
	Reserved6 TEXT,
	MapsSize TEXT,
	Welcome_No INTEGER DEFAULT 0
);

-- The sample book, always first on the shelf.
INSERT INTO VDM_Book_Table (ID, Key, Title, Timestamp, UrlCoverBook, UrlMap, MapsSize, Welcome_No)
	VALUES ('889503', '(null)', 'L''esprit Voyageurs', '0', '', '', '0', 0);

CREATE TABLE VDM_Contact_Table (
	ID INTEGER PRIMARY KEY,
	AssistancePhone TEXT,
	ConciergeryPhone TEXT,
	EmergencyPhone TEXT,
	BookID TEXT
);

CREATE TABLE VDM_Contact_Detail_Table (
	ID INTEGER PRIMARY KEY,
	Name TEXT,
	Phone TEXT,
	Type TEXT,
	Email TEXT,
	ContactId INTEGER
);

-- Date is the day in Unix seconds.
CREATE TABLE VDM_Day_Table (
	ID INTEGER PRIMARY KEY,
	Date REAL,
	Title TEXT,
	BookId TEXT
);

CREATE TABLE VDM_Category_Table (
	ID INTEGER PRIMARY KEY,
	Title TEXT,
	SubTitle TEXT,
	Pictogramme TEXT,
	GPSCoordinate TEXT,
	Contact TEXT,
	DayId INTEGER
);

CREATE TABLE VDM_CategoryContent_Table (
	ID INTEGER PRIMARY KEY,
	Label TEXT,
	Value TEXT,
	CategoryId INTEGER
);

CREATE TABLE VDM_CategoryDetail_Table (
	ID INTEGER PRIMARY KEY,
	Title TEXT,
	Address1 TEXT,
	Address2 TEXT,
	Address3 TEXT,
	Description TEXT,
	Room TEXT,
	Image TEXT,
	Voucher TEXT,
	CategoryId INTEGER,
	DayId INTEGER
);

CREATE TABLE VDM_SubCategory_Table (
	ID INTEGER PRIMARY KEY,
	Title TEXT,
	Pictogramme TEXT
);

CREATE TABLE VDM_Assoc_Cat_Sub_Table (
	ID INTEGER PRIMARY KEY AUTOINCREMENT,
	CategoryId INTEGER,
	SubCategoryId INTEGER,
	DayId INTEGER
);

CREATE TABLE VDM_SubCategoryPOI_Table (
	ID INTEGER PRIMARY KEY,
	Accro TEXT,
	Address1 TEXT,
	Address2 TEXT,
	Address3 TEXT,
	Contact TEXT,
	Description TEXT,
	GPSCoordinate TEXT,
	UrlImage TEXT,
	Rubrique TEXT,
	Title TEXT,
	UrlWeb TEXT,
	AssocCatSubId INTEGER
);

-- Photos of the trip: url is the thumbnail, date is Unix seconds.
CREATE TABLE VDM_Photo_Table (
	ID INTEGER PRIMARY KEY AUTOINCREMENT,
	url TEXT,
	gps TEXT,
	date REAL
);

CREATE TABLE VDM_UserName (
	name TEXT
);
