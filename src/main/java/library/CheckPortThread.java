/*
 * Checks a port through CheckPort, logs the outcome and keeps it for good().
 */
package library;

public class CheckPortThread extends Thread{
    private int port;
    
    boolean available = true;
    
    public CheckPortThread(int num){
        port = num;
    }
    
    /**
     * Runs on the caller's thread, since super.start is never called; any exception exits the JVM.
     */
    public void start(){
        try{
            available = CheckPort.available(port);
            if(!available) l("cannot use "+port);
            else        l("port "+port+" is ready");
        }catch(Exception exc){
            l(exc.getMessage());
            System.exit(1);
        }
    }
    
    protected void l(String s){ System.out.println(s); }
    
    public boolean good(){ return available; }
}
