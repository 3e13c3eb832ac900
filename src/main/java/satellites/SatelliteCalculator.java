package satellites;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.location.Geocoder;
import android.net.Uri;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Look-angle maths, Realm access and parsing of semicolon-separated satellite lists.
 */
public class SatelliteCalculator {


    public SatelliteCalculator() {
    }

    /**
     * Azimuth in degrees toward a satellite at satelliteLongitude. atan only returns -90..90, so
     * the quadrant is fixed afterwards. Example: lat 32, lon 35, sat 19.2 give tan 15.8° / sin 32°
     * = 0.534, atan 28.1, plus 180 = 208.1. At latitude 0, sin is 0 and the ratio becomes
     * infinite, or NaN when the longitudes are equal.
     */
    public double azimuth(double latitude, double longitude, double satelliteLongitude) {
        double longitudeDifference = Math.toRadians(longitude - satelliteLongitude);
        double radianLatitude = Math.toRadians(latitude);

        double azimuth = Math.toDegrees(Math.atan(Math.tan(longitudeDifference) / Math.sin(radianLatitude)));

        if (latitude > 0) {
            azimuth += 180;
        }

        // Only reachable when latitude <= 0; wraps negatives, e.g. -20 becomes 340.
        if (azimuth < 0) {
            azimuth = 360 - Math.abs(azimuth);
        }

        return azimuth;
    }

    /**
     * Signed difference between a heading and a target, taken the shorter way round 0/360, in
     * -180..180: positive when the heading is clockwise of the target, so 359 against 1 gives -2.
     */
    public static double headingDifference(double heading, double target) {
        return (heading - target + 540) % 360 - 180;
    }

    public double getMagneticDeclination(double gpsLatitude, double gpsLongitude) {
        // Declination at altitude 0 for the current time; the coordinates are narrowed to float.
        GeomagneticField geomagneticField = new GeomagneticField((float) gpsLatitude, (float) gpsLongitude, 0, System.currentTimeMillis());
        return geomagneticField.getDeclination();
    }

    public void deleteSatellite(String name, Double position, Context context) {
        // Realm.init runs on every call before the instance is obtained.
        Realm.init(context);
        Realm realm = Realm.getDefaultInstance();

        realm.beginTransaction();

        // Find the satellite with the given name and position
        Satellite satellite = realm.where(Satellite.class).equalTo("name", name).and().equalTo("position", position)
                .findFirst();
        satellite.deleteFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Elevation in degrees; negative means below the horizon. Example: lat 32, lon 35, sat 19.2
     * give cos·cos = 0.8160, minus 0.1512 = 0.6648, over sqrt(1 - 0.6659) = 0.5781, so atan(1.150)
     * = 49.0. Directly under the satellite the denominator is 0 and the result is 90.
     */
    public double elevationAngle(double latitude, double longitude, double satelliteLongitude) {

        double d = Math.toRadians(longitude - satelliteLongitude);
        d = Math.cos(d);

        double LSP = 0.1512;

        double b = Math.toRadians(latitude);
        b = Math.cos(b);


        double angle = d*b;
        angle = angle - LSP;
        double denominator = 1 - d*d*b*b;
        denominator = Math.sqrt(denominator);

        double elevation = angle / denominator;
        return Math.toDegrees(Math.atan(elevation));
    }

    /**
     * Stored satellites in ascending position order, each with its elevation. When
     * include is false only the first 3 are returned; include must not be null, since comparing it
     * unboxes it.
     */
    public ArrayList loadSatellites(double latitude, double longitude,Context context, Boolean include) {
        ArrayList satellites = new ArrayList();
        Realm.init(context);
        Realm realm = Realm.getDefaultInstance();
        RealmResults results = realm.where(Satellite.class).sort("position", Sort.ASCENDING).findAll();
        satellites.clear();

        int query = results.size();
        if (include == false && query > 3 ) {
            query = 3;
        }
        for (int i = 0; i < query; i++) {
            Satellite satellite = (Satellite) results.get(i);
            satellites.add(new SatelliteItem(satellite.getDisplayName(), satellite.getDisplayPosition(), elevationAngle(latitude,longitude,satellite.getDisplayPosition())));

        }
        realm.close();
        return satellites;
    }
    /**
     * Index of the largest non-null elevation above 0; ties keep the earlier index. Returns 0 for
     * an empty list or when no elevation exceeds 0, e.g. [-5, null, 12, 12] gives 2.
     */
    public int indexOfHighest(List list) {
        double biggestDoubleValue = 0;
        int index = 0;

        for(int i = 0;i < list.size();i++) {
            if(((SatelliteItem) list.get(i)).getElevation() != null) {
                if (((SatelliteItem) list.get(i)).getElevation() > biggestDoubleValue) {
                    biggestDoubleValue = ((SatelliteItem) list.get(i)).getElevation();
                    index = i;
                }
            }
        }

        return index;
    }

    /**
     * Lines are name;position. Lines with a non-numeric position, and satellites below the
     * horizon, are dropped. Every line needs at least one ';', because tokens[1] is read outside
     * the inner try. The result is sorted by ascending position.
     */
    public ArrayList loadSatellitesFromRawA(double latitude, double longitude,Context context) {
        ArrayList satellites = new ArrayList();
        InputStream inputStream = context.getResources().openRawResource(RawIds.satellitesA);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        try {

            while ((line = bufferedReader.readLine()) != null) {
                String[] tokens = line.split(";");
                String positionText = tokens[1];
                try {
                    // אם הצלחנו להמיר, זו שורה עם מיקום הלוויין
                    double satellitePosition = Double.parseDouble(positionText);
                    Double elevation = elevationAngle(latitude, longitude, satellitePosition);
                    if (elevation >= 0) {
                        double position = Double.parseDouble(tokens[1]);
                        satellites.add(new SatelliteItem( tokens[0],position,elevation));
                    }
                    // עובר לשורה הבאה
                } catch (Exception e) {
                    // אם היה כשל בהמרה, זו שורה עם שם לוויין
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }



        Collections.sort(satellites, new Comparator<SatelliteItem>() {
            int compareSatellites(SatelliteItem satellite1, SatelliteItem satellite2) {
                return satellite1
                        .getPosition()
                        .compareTo(satellite2.getPosition());
            }

            @Override
            public int compare(SatelliteItem o1, SatelliteItem o2) {
                return compareSatellites(o1, o2);
            }
        });
        return satellites;
    }

    /**
     * Same as loadSatellitesFromRawA, but the name comes from the third field. A line with only
     * two fields throws inside the inner try and is skipped.
     */
    public ArrayList loadSatellitesFromRawB(double latitude, double longitude,Context context) {
        ArrayList satellites = new ArrayList();
        InputStream inputStream = context.getResources().openRawResource(RawIds.satellitesB);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line;

        try {

            while ((line = bufferedReader.readLine()) != null) {
                String[] tokens = line.split(";");
                String positionText = tokens[1];
                try {
                    // אם הצלחנו להמיר, זו שורה עם מיקום הלוויין
                    double satellitePosition = Double.parseDouble(positionText);
                    Double elevation = elevationAngle(latitude, longitude, satellitePosition);
                    if (elevation >= 0) {
                        satellites.add(new SatelliteItem(tokens[2],Double.parseDouble(tokens[1]),elevation));
                    }
                    // עובר לשורה הבאה
                } catch (Exception e) {
                    // אם היה כשל בהמרה, זו שורה עם שם לוויין
                }
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Collections.sort(satellites, new Comparator<SatelliteItem>() {
            int compareSatellites(SatelliteItem satellite1, SatelliteItem satellite2) {
                return satellite1
                        .getPosition()
                        .compareTo(satellite2.getPosition());
            }

            @Override
            public int compare(SatelliteItem o1, SatelliteItem o2) {
                return compareSatellites(o1, o2);
            }
        });
        return satellites;
    }

    /**
     * Counts lines whose second field parses as a double; like countLinesInFile, the count starts
     * at 0 once the stream opens, so 5 numeric lines return 5. Returns -1 when the stream cannot
     * be opened, since every exception is swallowed.
     */
    public int countLines(Uri uri,Context context) {
        int count = -1;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            count = 0;

            while ((line = reader.readLine()) != null) {
                String[] tokens = line.split(";");
                Log.d("line", line);
                if (tokens.length > 1) {
                    try {
                        Double.parseDouble(tokens[1]);
                        count++;
                    } catch (NumberFormatException e) {
                        // Not a valid double value, continue to the next line
                    }
                }
            }

            reader.close();
        } catch (Exception e) {}

        return count;
    }

    /**
     * The count restarts at 0 once the file exists, so 5 numeric lines return
     * 5. Returns -1 only when the file is missing.
     */
    public int countLinesInFile(String fileName) {
        int count = -1;
        try {
            File file = new File(fileName);
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                count = 0;
                while ((line = reader.readLine()) != null) {
                    String[] tokens = line.split(";");
                    Log.d("line", line);
                    if (tokens.length > 1) {
                        try {
                            Double.parseDouble(tokens[1]);
                            count++;
                        } catch (NumberFormatException e) {
                            // Not a valid double value, continue to the next line
                        }
                    }
                }

                reader.close();
            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    return count;

}

    /**
     * Asks for at most one address; returns null on IOException, and the list can be empty when
     * nothing is found.
     */
    public List reverseGeocode(double latitude,double longitude,Context context) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            return geocoder.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The dish's LNB offset (skew) in degrees, not wrapped into 0..360: for example, at latitude 0
     * with the satellite to the east, atan2 gives 0 and the result is -90. Southern latitudes add
     * 180.
     */
    public double calculateOffset(double latitude, double longitude, double satelliteLongitude) {
        double radianTargetLongitude = Math.toRadians(satelliteLongitude - longitude);
        double radianTargetLatitude = Math.toRadians(latitude);

        double temp = Math.atan2(Math.tan(radianTargetLatitude), Math.sin(radianTargetLongitude));

        double azimuth = Math.toDegrees(temp) - 90.;

        if (latitude < 0) {
            azimuth += 180;
        }

        return azimuth;
    }

}
