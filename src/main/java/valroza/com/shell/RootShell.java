/*
 * Runs shell commands through a separate "su" process to test for root access and to install or
 * remove packages with pm. Each method starts its own su process and writes commands to its stdin,
 * ending with "exit". isRooted judges the outcome by the exit code, while the other two scan
 * stdout for a "Success" line. The methods share no state, and every failure is caught and
 * reported as false rather than thrown.
 */
package valroza.com.shell;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * RootShell
 * 需要root权限的操作 
 *
 */
public class RootShell {


	/**
	 * 判断手机是否有Root权限
	 * @return true 有ROOT权限,false 没有ROOT权限
	 */
	public static synchronized boolean isRooted() {
		Process process = null;
		DataOutputStream os = null;
		boolean result = false;

		try {
			// Sending only "exit" makes the shell end at once, so its exit code is the whole test:
			// 0 gives true and any other code gives false. An exception from exec, such as there
			// being no su to run, also gives false.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			// waitFor blocks until su ends, and because the method is synchronized, concurrent
			// callers wait their turn.
			int exitValue = process.waitFor();
			if (exitValue == 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			Log.d("*** DEBUG ***",
					"Unexpected error - Here is what I know: "
							+ e.getMessage());
			result = false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				// The process is destroyed after every attempt; an error while closing is only
				// printed, and the result set above is kept.
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	
	/**
	 * 安装软件
	 * @param filePath
	 * @return
	 */
	public static boolean installPackage(String filePath) {
		// 参数加单引号, 防止被 shell 解析
		String cmd = "pm install -r '" + String.valueOf(filePath).replace("'", "'\\''") + "'\n";
		// The quoting above turns a path like /sdcard/a'b.apk into '/sdcard/a'\''b.apk', and -r
		// lets pm replace an installed package; a null path becomes the literal text null.
		boolean result = false ;
        Process process = null;
        DataOutputStream os= null;
        BufferedReader br = null;
        try {
            // The pm command and exit are both written before any output is read, so su runs pm
            // and then ends, which closes stdout and lets readLine return null.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd);
            os.writeBytes("exit\n"); 
            os.flush();
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();  
            String line; 
            
            // A line equal to Success, in any case, sets true and stops reading without waiting
            // for the process; if stdout ends first, the method waits for the process and returns
            // false.
            while (true) { 
                  line = br.readLine(); 
                  if (line == null){
                	  process.waitFor(); 
                	  break;
                  }
                  System.out.println(line); 
                  sb.append(line + "\n"); 
                  if(line.equalsIgnoreCase("Success")){
                	  result = true;
                	  break;
                  }
            } 
        }
        catch (Exception e) { 
            System.out.println( e.toString()); 
        }
        finally{ 
            // Cleanup closes the writer, then the reader, then destroys the process; if any of
            // these throws, the result is forced to false even after a Success line.
            try { 
            	if(os != null)
                {                      
                    os.flush(); 
                    os.close(); 
                }  
                if (br != null) 
                {  
                    br.close();      
                }  
                if (process != null) 
                {  
                    process.destroy();  
                }  
            } catch (Exception e) { 
                result = false;
            } 
        }
        return result;
	}
	
	
	/**
	 * 卸载软件
	 * @param packageName
	 * @return
	 */
	public static boolean uninstallPackage(String packageName) {
		// 参数加单引号, 防止被 shell 解析
		String cmd = "pm uninstall -k '" + String.valueOf(packageName).replace("'", "'\\''") + "'\n";
		// -k asks pm to keep the app's data and cache after removal; quoting, reading and cleanup
		// work exactly as in installPackage.
		boolean result = false ;
        Process process = null;
        DataOutputStream os= null;
        BufferedReader br = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd);
            os.writeBytes("exit\n"); 
            os.flush();
            br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();  
            String line; 
            
            while (true) { 
                  line = br.readLine(); 
                  if (line == null){
                	  process.waitFor(); 
                	  break;
                  }
                  System.out.println(line); 
                  sb.append(line + "\n"); 
                  if(line.equalsIgnoreCase("Success")){
                	  result = true;
                	  break;
                  }
            } 
        }
        catch (Exception e) { 
            System.out.println( e.toString()); 
        }
        finally{ 
            try { 
            	if(os != null)
                {                      
                    os.flush(); 
                    os.close(); 
                }  
                if (br != null) 
                {  
                    br.close();      
                }  
                if (process != null) 
                {  
                    process.destroy();  
                }  
            } catch (Exception e) { 
                result = false;
            } 
        }
        return result;
	}
	

}
