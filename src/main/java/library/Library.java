/*
 * Static helpers that read and write local text files, run external commands, query the Windows
 * task list and board serial, fetch a URL through a local SOCKS proxy, and hash strings with MD5.
 * The file readers share one pattern: lines are read through a file URL stream, and any exception
 * is swallowed, so the caller gets whatever was read before it. The process helpers open the
 * command's output and error readers through getOutput and getError, parse or drain them, then
 * close both and destroy the process.
 */
package library;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Library{
    //read local text file (absolute dir) 
    public static String textFile(String path){
    	List<String> data = new ArrayList<String>();
    	String s = "";
    	try{
    	   File file = new File(path);
    		InputStream inputStream = file.toURL().openStream();
    		BufferedReader d = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    		while((s = d.readLine()) != null){
    			data.add(s);
    		}
    		d.close();
    		inputStream.close();
    	}catch(Exception e){
    	}
    	return String.join("\n", data);
    }
    
    /**
     * Reads the same way as textFile but keeps the lines as a list, which is empty rather than
     * null when the file cannot be opened.
     */
    public static List<String> getData(String path){
    	List<String> data = new ArrayList<String>();
    	String s = "";
    	try{
    	   File file = new File(path);
    		InputStream inputStream = file.toURL().openStream();
    		BufferedReader d = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    		while((s = d.readLine()) != null){
    			data.add(s);
    		}
    		d.close();
    		inputStream.close();
    	}catch(Exception e){}
    	return data;
    }
    
    //read local text file and line
    public static String[] getDataToArray(String path){
    	ArrayList<String> data = new ArrayList<String>();
    	String s = "";
    	try{
    	   File file = new File(path);
    		InputStream inputStream = file.toURL().openStream();
    		BufferedReader d = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    		while((s = d.readLine()) != null){
    			data.add(s);
    		}
    		d.close();
    		inputStream.close();
    	}catch(Exception e){}
    	String[] arr = new String[data.size()];
    	for(int i = 0 ; i < data.size() ; i++){ arr[i] = data.get(i); }
    	return arr;
    }
    
    /**
     * Picks one line uniformly at random from the file, decoded with the platform default charset
     * rather than UTF-8.
     */
    public static String userAgent(String f){
    	List<String> list = new ArrayList<String>();
    	String s = "";
    	try{
    	   File file = new File(f);
           InputStream inputStream = file.toURL().openStream();
			BufferedReader d = new BufferedReader(new InputStreamReader(inputStream));
			while ( (s = d.readLine()) != null )
				list.add(s);
			d.close();
		}catch( Exception e ){}

	 Random r = new Random();
    	// A missing or empty file leaves the list empty, and then there is no user agent (null).
    	return list.isEmpty() ? null : list.get(r.nextInt(list.size()));
    }
    
    /**
     * Runtime.exec with a single string splits it on whitespace and starts the program directly,
     * without a shell; the call blocks until both streams end and returns neither output nor exit
     * code.
     */
    public static void command(String command){
    //cmd or bat
    try{
      Process p = Runtime.getRuntime().exec(command);
        BufferedReader output = Library.getOutput(p);
        BufferedReader error = Library.getError(p);
        String ligne = "";
        // Both streams are read to their end and discarded, so this returns only after the process
        // closes its output and error streams. The error stream is read on its own thread, so the
        // process never stalls on a full error pipe.
        Thread errors = new Thread(() -> { try { while (error.readLine() != null){} } catch (IOException e){} });
        errors.start();
        while ((ligne = output.readLine()) != null){}
        // Joining makes sure the error stream is fully read before the readers are closed; an
        // interrupt only skips the wait.
        try { errors.join(); } catch (InterruptedException e){}
        output.close();
        error.close();
        p.destroy();
    }catch (IOException e){ e.printStackTrace(); }
    }
    
    private static BufferedReader getOutput(Process p){
      return new BufferedReader(new InputStreamReader(p.getInputStream()));
    }
    
    private static BufferedReader getError(Process p){
      return new BufferedReader(new InputStreamReader(p.getErrorStream()));
    }
    
    /**
     * Writes s as the whole content of f; I/O errors are printed and the call returns normally.
     */
    public static void writeTextFile(int id, File f, String s){
        try{
            // FileWriter truncates an existing file and writes in UTF-8, as the readers here read.
            BufferedWriter bw = new BufferedWriter(new FileWriter(f, StandardCharsets.UTF_8));
            bw.write(s, 0, s.length());
            // Closing flushes the buffer, so the text only reaches the file here.
            bw.close();
        }catch(Exception exc){ exc.printStackTrace(); }
    }
    
    /**
     * Same write as the File overload, but the target is opened by path name.
     */
    public static void writeTextFile(String f, String s){
        try{
            BufferedWriter bw = new BufferedWriter(new FileWriter(f, StandardCharsets.UTF_8));
            bw.write(s, 0, s.length());
            bw.close();
        }catch(Exception exc){ exc.printStackTrace(); }
    }
    
    public static String whoer(String inurl, String port){
    	String data = "";
		try{
		   URL url = new URL(inurl);
		   SocketAddress addr = new InetSocketAddress("127.0.0.1", Integer.valueOf(port));
		   Proxy proxy = new Proxy(Proxy.Type.SOCKS, addr);
		   URLConnection connection = url.openConnection(proxy);
		   String charset = "UTF-8";
		   connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
		   connection.setDoOutput(true);
		   connection.setRequestProperty("Accept-Charset", charset);
		   connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
			InputStream ins = connection.getInputStream();
		   // The body is decoded with the platform default charset.
		   BufferedReader d = new BufferedReader(new InputStreamReader(ins));
			String line;
			while ( (line = d.readLine()) != null )
				data += line+"\n";
			d.close();
		}catch( Exception e ){
			data = "error";
		}
		return data;
}
    
    /**
     * Counts lines as readLine sees them, so a last line without a terminator still counts and an
     * empty file gives 0; an unreadable file also gives 0.
     */
    public static int countline(String path){
		int count = 0;
		try{
		   File file = new File(path);
			InputStream inputStream = file.toURL().openStream();
			BufferedReader d = new BufferedReader(new InputStreamReader(inputStream));
			String s;
			while((s = d.readLine()) != null){
				count++;
			}
			d.close();
			inputStream.close();
		}catch(Exception e){}
		return count;
    }
    
    /**
     * Logs the copy, deletes any existing target, then streams the bytes across; failures are
     * printed, and out may then be missing or partly written.
     */
    public static void copy(String in, String out){
        System.out.println("copy "+in+" to "+out);
        
        File infile  = new File(in);
        File outfile = new File(out);
        // Deleting first means a failed copy does not leave the old contents looking current.
        if(outfile.exists()) outfile.delete();
        
        try(FileInputStream is = new FileInputStream(infile); FileOutputStream os = new FileOutputStream(outfile)){
            // A 1 MiB buffer.
            byte[] mang = new byte[1024 * 1024];
            int read;
            // read returns -1 only at end of file, and writing just read bytes keeps a short final
            // chunk from adding stale buffer data.
            while((read = is.read(mang)) != -1){
                os.write(mang, 0, read);
            }
        }catch(Exception exc){ exc.printStackTrace(); }
    }
    
    /**
     * Scans tasklist output for a line starting with name whose second field, the PID column,
     * equals id; returns false when nothing matches or the command cannot be run.
     */
    public static boolean findProcessId(String name, String id){
        boolean found = false;
    //cmd or bat
    try{
            Process p = Runtime.getRuntime().exec("tasklist");
            BufferedReader output = Library.getOutput(p);
        BufferedReader error = Library.getError(p);
        String ligne = "";
        while((ligne = output.readLine()) != null){
            if(ligne.startsWith(name)){
                // Collapsing runs of spaces to one puts the PID at index 1, e.g. "app.exe    1234
                // Console" splits into "app.exe", "1234", "Console".
                while(ligne.indexOf("  ") != -1)
                    ligne = ligne.replaceAll("  ", " ");
                String[] arr = ligne.split(" ");
                if(arr[1].equals(id)){
                    found = true;
                    break;
                }
            }
        }
        output.close();
        error.close();
        p.destroy();
    }catch(IOException e){ e.printStackTrace(); }
        return found;
    }
    
    /**
     * Like findProcessId, but returns the Mem Usage of the matching process; tasklist prints it as
     * a number followed by "K", so the value sits second to last and dividing by 1024 gives whole
     * megabytes.
     */
    public static int findMemory(String name, String id){
        int memory = -1;
    //cmd or bat
    try{
      Process p = Runtime.getRuntime().exec("tasklist");
        BufferedReader output = Library.getOutput(p);
        BufferedReader error = Library.getError(p);
        String ligne = "";
        while ((ligne = output.readLine()) != null){
          if(ligne.startsWith(name)){
        while(ligne.indexOf("  ") != -1)
            ligne = ligne.replaceAll("  ", " ");
        String[] arr = ligne.split(" ");
        
        // Each line whose name matches is printed with its memory field, even when its PID
        // differs.
        System.out.println(ligne+" - "+arr[arr.length-2]);
        if(arr[1].equals(id)){
                // The second-to-last field loses its digit grouping (dots or commas) before dividing
                // by 1024, e.g. "12.345" or "12,345" becomes 12345 and 12345 / 1024 = 12. The result
                // stays -1 if nothing matches.
                memory = Math.round(Float.valueOf(arr[arr.length-2].replaceAll("[.,]", "")))/1024;
            break;
            }
          }
        }
        
        // The error stream is drained and printed only after the output loop ends or breaks.
        while ((ligne = error.readLine()) != null)
            System.out.println(ligne);
        
        output.close();
        error.close();
        p.destroy();
    }catch (IOException e){ e.printStackTrace(); }
       return memory;
    }
    
    /**
     * Hashes the string's bytes in the platform default charset, so non-ASCII input can hash
     * differently across platforms; null comes back only if MD5 is unavailable.
     */
    public static String getMD5(String input){
        try{
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes());
            return convertByteToHex(messageDigest);
        }catch(NoSuchAlgorithmException e){
            return null;
        }
    }
    
    /**
     * BigInteger with signum 1 reads the bytes as unsigned, and toString(16) drops leading zeros,
     * so the loop pads back to 32 digits, e.g. a digest starting with byte 0x0a gives 31 digits
     * before padding.
     */
    public static String convertByteToHex(byte[] data) {
        BigInteger number = new BigInteger(1, data);
        String hashtext = number.toString(16);

        while(hashtext.length() < 32)
            hashtext = "0" + hashtext;

        return hashtext;
    }
    
    /**
     * Gives the same lowercase hex as getMD5, but formats each byte on its own instead of going
     * through BigInteger.
     */
    public static String md5(String input){
        try{
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] array = md.digest(input.getBytes());
            StringBuffer sb = new StringBuffer();
            for(int i = 0 ; i < array.length ; ++i)
                sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
            return sb.toString();
        }catch (java.security.NoSuchAlgorithmException e){ e.fillInStackTrace(); }
        return null;
    }
    
    /**
     * Runs wmic to read the baseboard serial and returns the first non-empty line that is not the
     * SerialNumber header, trimmed; an empty string comes back if no such line exists or anything
     * throws.
     */
    public static String mainBoard(){
        try{
            ProcessBuilder pb = new ProcessBuilder("wmic", "baseboard", "get", "serialnumber");
            Process process = pb.start();
            // Waiting first means the output is read only after wmic has exited.
            process.waitFor();

            String serialNumber = "";
            try (BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line = br.readLine();
                while (line != null){
                    System.out.println(line);
                    // Lines of length 0 are skipped, but a line of only spaces passes and comes
                    // back as an empty serial after trim.
                    if (line.length() >= 1) {
                        if (!line.startsWith("SerialNumber")){
                            serialNumber = line.trim();
                            break;
                        }
                    }
                    line = br.readLine();
                }
            }
            return serialNumber;
        }catch(Exception e){
            return "";
        }
    }
    
}
