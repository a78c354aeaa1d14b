package es.cyvelio.android.indiceuv.data.conexion;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the URL body on its own thread; read linea only after the thread has finished, since it
 * is set at the end of run().
 */
public class http_thread extends Thread {
	
	public String linea=null;
	private URL url;
    
    public http_thread(URL url) {
        this.url=url;
    }
    
    public String getLinea(){
    	return this.linea;
    }
    
    @Override
    public void run() {
        
    	String s="";
        HttpURLConnection con=null;
		try {
			con = (HttpURLConnection) this.url.openConnection();
	        con.setConnectTimeout(4000);
	        con.setReadTimeout(4000);
	    Log.d("url",this.url+"");
	    con.setUseCaches(true);
	    
	    //Creamos un BufferedReader con el cual recibir la respuesta del servidor web  
	    BufferedReader leer =  new BufferedReader(  
	        new InputStreamReader(con.getInputStream()));  
	    String s1;
	    while ((s1 = leer.readLine()) != null) s += s1;  
	    leer.close();
	    this.linea = s;
	    con.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
			// Left null on any I/O failure, including the 4000 ms connect and read timeouts, so
			// callers must treat null as no data.
			this.linea=null;
			if (con!=null) con.disconnect();
			Log.d("paso url3","error");
		}
    }
}
