package es.cyvelio.android.indiceuv.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.util.Log;

/*Para saber las ciudades disponibles en el sistema y tener la posibilidad de cambiar el el id de la ciudad a un nombre
en castellano
 */
public class Ciudades
{
    private DataBaseHelper db;

    Context contexto;

    public Ciudades(Context c)
    {
        contexto=c; //Contexto de la aplicación
    }
    public int dameciudad(String nombre)   //Como parámetro recibimos el nombre de la ciudad y devolvemos el id de la ciudad, -1 si no existe
    {
        Cursor c;
        int id;

        db = new DataBaseHelper(contexto);
        c=db.getNumCiudad(nombre);
        // Cursor and helper are closed on both returns.
        if (c.getCount()==0)  //Si no hay ciudad con ese nombre devolvemos -1
        {
            c.close();
            db.close();
            return -1;
        }
        id=c.getInt(0);
        c.close();
        db.close();
        return id;
    }

    /**
     * Linear scan over every city; the closest one by great-circle distance wins, and ties keep
     * the earlier row.
     */
    public int dameciudad(double latitud, double longitud)  //Devolvemos la ciudad más cercana según nuestra ubicación
    {
        Cursor c;
        int id,identificador=0;
        double dlatitud=0,dlongitud=0;

        db = new DataBaseHelper(contexto);
        c=db.getCiudades();

        float[] res=new float[1];
        Double distancia;
        Double minimo=0.0;

        while (c.isAfterLast()==false)
        {
            id=c.getInt(0);
            dlatitud=c.getDouble(c.getColumnIndex("Latitud"));
            dlongitud=c.getDouble(c.getColumnIndex("Longitud"));
            // The row with id 1 seeds the minimum. Rows read before it are compared against 0.0
            // and can never win, so this relies on id 1 coming first in cursor order.
            if (id==1)
            {
                // distanceBetween writes the distance in metres into res[0]; the same one-element
                // array is reused for every row.
                Location.distanceBetween(dlatitud,dlongitud,latitud,longitud,res);
                minimo=Double.valueOf(res[0]);
                identificador=id;
            } else
            {
                Location.distanceBetween(dlatitud,dlongitud,latitud,longitud,res);
                distancia=Double.valueOf(res[0]);
                if (distancia<minimo)
                {
                    minimo=distancia;
                    identificador=id;
                }
            }

            c.moveToNext();
        }
        Log.e("recorrido", "" + identificador);
        c.close();
        db.close();
        // Returns 0 when the table is empty.
        return identificador;
    }

    public String damenombreciudad(int id)  //Devolver el nombre de la ciudad con el id especificado, con la primera letra en mayúsculas
    {
        Cursor c;
        String nombre;

        db = new DataBaseHelper(contexto);
        c=db.getNombreCiudades(id);
        // Assumes the id exists; with no row the read on the cursor fails, and an empty name fails
        // at charAt(0).
        nombre=c.getString(c.getColumnIndex("Nombre"));
        c.close();
        db.close();
        // Example: "madrid" becomes "Madrid"; only the first character is changed.
        return(Character.toUpperCase(nombre.charAt(0))+nombre.substring(1));
    }
    public Cursor damenombreCiudades()  //Devuelve todos los nombres de las ciudades
    {
        Cursor c;

        db = new DataBaseHelper(contexto);
        c=db.getNombreCiudades();
        db.close();
        return(c);
    }

    /**
     * Matches the text anywhere in the name. With null, every city is returned, paired with its
     * own country.
     */
    public Cursor getMatchingCiudades(String ciudad) throws SQLException {  //Ciudades cuyo nombre contiene el texto dado, con su país

        String s;
        String [] str;
        db = new DataBaseHelper(contexto);

        if (ciudad!=null)
        {
            // The trimmed text is wrapped as %text%, so "sev " matches any name containing "sev".
            ciudad=ciudad.trim(); // Eliminar espacios anyadidos al final
            ciudad=ciudad+"%";
            ciudad="%"+ciudad;
            s="SELECT ciudades._id '_id', ciudades.Nombre 'Nombre', pais.Nombre as Pais FROM ciudades, pais" +
                    " WHERE ciudades.idpais=pais._id and Ciudades.Nombre LIKE ?";
        } else
        {
            s="SELECT ciudades._id '_id', ciudades.Nombre 'Nombre', pais.Nombre as Pais FROM ciudades, pais" +
                    " WHERE ciudades.idpais=pais._id";
        }
        str=new String[] { ciudad };
        if (ciudad==null)
        {
            // Null selection arguments go with the query that has no placeholder.
            str=null;
        }
        try
                {
                    Cursor c = db.rawQuery(s,str);

                    if (c!= null)
                            {
                                c.moveToFirst();
                                // The cursor is returned after the helper is closed, so callers
                                // read it with the database closed.
                                db.close();
                                return c;
                            }
                } catch (SQLException e)
                {
                    Log.e("AutoCompleteDbAdapter", e.toString());
                    throw e;
                }
        return null;
    }

}
