// Stand-in for the play-services vision barcode types (play-services-vision is not served): the
// structured contents of a scanned barcode, as the decompiled creators in barcode.parcel build them.
// Plain value holders; CalendarDateTime carries its own parcel form.
package com.google.android.gms.vision.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has none of the real class's own fields, such as raw value, format, corner points and typed
 * contents, nor its format constants or the ContactInfo and Address types; only these nested value
 * types are kept.
 */
public class Barcode {

    public static class CalendarDateTime implements Parcelable {
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public boolean isUtc;
        public String rawValue;

        public CalendarDateTime(int year, int month, int day, int hours, int minutes, int seconds, boolean isUtc, String rawValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUtc = isUtc;
            this.rawValue = rawValue;
        }

        public static final Creator<CalendarDateTime> CREATOR = new Creator<CalendarDateTime>() {
            @Override
            public CalendarDateTime createFromParcel(Parcel in) {
                return new CalendarDateTime(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                        in.readInt(), in.readInt() != 0, in.readString());
            }

            @Override
            public CalendarDateTime[] newArray(int size) {
                return new CalendarDateTime[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeInt(year);
            out.writeInt(month);
            out.writeInt(day);
            out.writeInt(hours);
            out.writeInt(minutes);
            out.writeInt(seconds);
            out.writeInt(isUtc ? 1 : 0);
            out.writeString(rawValue);
        }
    }

    /**
     * This type is not Parcelable here, and neither are the value types below it, whereas their
     * real counterparts all are.
     */
    public static class CalendarEvent {
        public String summary;
        public String description;
        public String location;
        public String organizer;
        public String status;
        public CalendarDateTime start;
        public CalendarDateTime end;

        public CalendarEvent(String summary, String description, String location, String organizer, String status,
                             CalendarDateTime start, CalendarDateTime end) {
            this.summary = summary;
            this.description = description;
            this.location = location;
            this.organizer = organizer;
            this.status = status;
            this.start = start;
            this.end = end;
        }
    }

    public static class DriverLicense {
        public String documentType;
        public String firstName;
        public String middleName;
        public String lastName;
        public String gender;
        public String addressStreet;
        public String addressCity;
        public String addressState;
        public String addressZip;
        public String licenseNumber;
        public String issueDate;
        public String expiryDate;
        public String birthDate;
        public String issuingCountry;

        public DriverLicense(String documentType, String firstName, String middleName, String lastName, String gender,
                             String addressStreet, String addressCity, String addressState, String addressZip,
                             String licenseNumber, String issueDate, String expiryDate, String birthDate,
                             String issuingCountry) {
            this.documentType = documentType;
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
            this.gender = gender;
            this.addressStreet = addressStreet;
            this.addressCity = addressCity;
            this.addressState = addressState;
            this.addressZip = addressZip;
            this.licenseNumber = licenseNumber;
            this.issueDate = issueDate;
            this.expiryDate = expiryDate;
            this.birthDate = birthDate;
            this.issuingCountry = issuingCountry;
        }
    }

    public static class Email {
        public int type;
        public String address;
        public String subject;
        public String body;

        public Email(int type, String address, String subject, String body) {
            this.type = type;
            this.address = address;
            this.subject = subject;
            this.body = body;
        }
    }

    public static class GeoPoint {
        public double lat;
        public double lng;

        public GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static class PersonName {
        public String formattedName;
        public String first;
        public String last;
        public String middle;
        public String suffix;
        public String prefix;
        public String pronunciation;

        public PersonName(String formattedName, String first, String last, String middle, String suffix, String prefix,
                          String pronunciation) {
            this.formattedName = formattedName;
            this.first = first;
            this.last = last;
            this.middle = middle;
            this.suffix = suffix;
            this.prefix = prefix;
            this.pronunciation = pronunciation;
        }
    }

    public static class Phone {
        public int type;
        public String number;

        public Phone(int type, String number) {
            this.type = type;
            this.number = number;
        }
    }

    public static class Sms {
        public String message;
        public String phoneNumber;

        public Sms(String message, String phoneNumber) {
            this.message = message;
            this.phoneNumber = phoneNumber;
        }
    }

    public static class UrlBookmark {
        public String title;
        public String url;

        public UrlBookmark(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    public static class WiFi {
        public String ssid;
        public String password;
        public int encryptionType;

        public WiFi(String ssid, String password, int encryptionType) {
            this.ssid = ssid;
            this.password = password;
            this.encryptionType = encryptionType;
        }
    }
}
