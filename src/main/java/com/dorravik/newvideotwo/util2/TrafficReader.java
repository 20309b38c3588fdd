/*
 * Reads /proc/net/dev and returns {received bytes, transmitted bytes} for the first line that
 * contains the given name anywhere. Both values are cumulative counters, so a rate needs two
 * readings. A missing interface or an unreadable file yields {0, 0}.
 */
package com.dorravik.newvideotwo.util2;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class TrafficReader {
    public static long[] readTrafficCounters(String interfaceName)
    {
        BufferedReader reader = null;
        String counters = null;
        try
        {

            reader = new BufferedReader(new FileReader("/proc/net/dev"));

            String line;
            while ((line = reader.readLine()) != null)
            {

                // This is a substring match, so the first line containing the name wins.
                if (line.contains(interfaceName))
                {

                    counters = line;
                    break;
                }
            }
        }
        catch (FileNotFoundException e)
        {

            e.printStackTrace();
        }
        catch (IOException e)
        {

            e.printStackTrace();
        }
        finally
        {

            try
            {
                if (reader != null)
                {

                    reader.close();
                }
            }
            catch (IOException e)
            {

                e.printStackTrace();
            }
        }




        if (counters != null&&!counters.equals("")) {

            // Everything up to ':' is the interface name.
            counters = counters.substring(counters.indexOf(':') + 1, counters.length());

            // Received bytes are the first field, transmitted bytes the ninth.
            String[] tokens = counters.split("\\ ");
            String[] fields = new String[16];
            int count = 0;
            for (int i = 0; i < tokens.length; i++) {

                // Runs of spaces leave empty tokens, which are skipped so the fields are numbered
                // consecutively.
                if (tokens[i].length() > 0) {
                    if(count > 16) break ;
                    fields[count] = tokens[i];
                    count++;
                }

            }
            long[] results = new long[2];
            results[0] = Long.parseLong(fields[0]);

            // Example: eth0: 1234 10 0 0 0 0 0 0 5678 gives {1234, 5678}.
            results[1] = Long.parseLong(fields[8]);
            return results;
        } else return new long[2] ;
    }

}
