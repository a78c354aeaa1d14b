package es.cyvelio.android.indiceuv.data;

import android.content.Context;
import android.util.Log;

import es.cyvelio.android.indiceuv.data.conexion.http_thread;

import java.net.MalformedURLException;
import java.net.URL;

/* Obtiene del servidor el índice UV de la ciudad donde se realiza la consulta
y el factor de protección recomendado según el tipo de piel
*/
public class GetUVindex {
    private Context contexto;   //Asignada a través del constuctor
    private double latitud, longitud; //Latitud y longitud donde se realiza la consulta
    /**
     * These fields are static, so every instance shares one city, one cached index and one
     * timestamp; creating an instance resets all of them.
     */
    private static int ciudad;   //id de la ciudad donde se realiza la consulta
    private static int indiceUV=0;  //Indice uv, se modifica el dameUV
    /**
     * tiempo holds seconds since epoch, and TIEMPO, in seconds too, keeps the cache for one minute.
     */
    private static long tiempo=0, TIEMPO=60; //Tiempo en segundos de la última actualización del IndiceUV
    /**
     * Rows are skin colour 1 to 4; columns are UV bands 0-3, 4-6, 7-9 and 10 or more.
     */
    private String [][] proteccion={{"15-20","30-50","+50","+50"},{"15-20","30-50","30-50","+50"},
            {"15-20","15-20","15-25","30-50"},{"15-20","15-20","15-20","15-20"}};
    Ciudades misciudades;

    public GetUVindex(Context c, double lat, double lon)
    {
        contexto = c;
        latitud=lat;
        longitud=lon;
        misciudades=new Ciudades(c);
        ciudad=misciudades.dameciudad(latitud,longitud);
        indiceUV=0;
        tiempo=0;
    }

    public  GetUVindex(Context c, int nciudad)
    {
        contexto =c;
        misciudades=new Ciudades(c);
        ciudad=nciudad;
        indiceUV=0;
        tiempo=0;
    }

    public void update(double lat, double lon)  //Variar la posición de donde se pretende ver el índice ultravioleta
    {
        longitud=lon;
        latitud=lat;
        int cnew;

        cnew=misciudades.dameciudad(latitud,longitud);
        // A change of city invalidates the cache by clearing the timestamp.
        if (cnew!=ciudad) tiempo=0;
        ciudad=cnew;
    }
    public int dameciudad()  //Devuelve la ciudad donde realizamos la consulta
    {
        return(ciudad);
    }
    public void update(int c)  //Variar la ciudad desde donde se pretende ver el índice ultravioleta
    {
        if (c!=ciudad) tiempo=0;
        ciudad=c;
    }
    public String dameproteccion(int uv, int color)  //Devuelve el factor de protección según la pigmentación del usuario y el UVIndex
    {
        int valor;

        // color must be 1 to 4, otherwise the array index is out of range. Example: color 2 with
        // uv 7 gives proteccion[1][2], "30-50".
        color-=1;  //Pasar el valor entre 0 y 3
        if(uv<=3)
        {
            valor=0;
        } else
        if (uv<=6)
        {
            valor=1;
        } else
        if (uv<=9)
        {
            valor=2;
        } else
        {
            valor=3;
        }
        return(proteccion[color][valor]);
    }

    private String  dameindiceUV(int c)  //Devuelve el indice UV de la cuidad "c"
    {
        URL url;
        http_thread httpt;
        String linea=null;

        // -1 means no city matched, and then no request is made.
        if (c!=-1)
        {
            try {
                url = new URL(System.getProperty("indiceuv.servidor", "https://www.servidor-uv.example")+"/uvdata.php?comando=1&ciudad="+c);
                Log.d("URL", url.toString());
                httpt = new http_thread(url);
                // Runs the request on a separate thread but waits for it with join, so the caller
                // blocks until it finishes.
                httpt.start();
                httpt.join();
                linea = httpt.getLinea();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return linea;
    }

    public int fuerzaUpdate()   //Actualiza el valor de indiceUV sin tener en cuenta el tiempo transcurrido
    {
        tiempo=0;

        return(dameUV());
    }
    public int dameUV()  //Es la función que devuelve el valor actual del indice UV
    {
        //Logica establecida para saber si hay que pedir el nuevo valor al servidor o no
        long tiempoactual;
        String linea;

        // An index of 0 means no value is cached, so a fetch is always made; a real reading of 0
        // is never cached.
        if (indiceUV==0)
        {
            tiempo=System.currentTimeMillis()/1000;
        } else
        {
            tiempoactual=System.currentTimeMillis()/1000;
            if (tiempoactual-tiempo<=TIEMPO)
            {
                return(indiceUV);
            } else
            {
                tiempo=tiempoactual;
            }
        }

        linea=dameindiceUV(ciudad);
        // A null, blank or non-integer reply is stored as 0, no data.
        linea=(linea==null) ? "" : linea.trim();
        Log.d("dato indiceUV", "|" + linea + "|");
        if (linea.equalsIgnoreCase(""))
        {
            indiceUV=0;
        }
        else
        {
            try {
                indiceUV=Integer.parseInt(linea);
            } catch (NumberFormatException e) {
                indiceUV=0;
            }
        }
        return(indiceUV);
    }

    public void destroy()
    {

    }
}
