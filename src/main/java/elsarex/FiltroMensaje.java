package elsarex;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class FiltroMensaje {

  private String palabra = "";
  private ArrayList objetos = new ArrayList();
  private boolean emoticon = false;
  private boolean direccionUrl = false;
  private BufferedReader br;
  private String directorioEmoticones;

  public FiltroMensaje() {
    try {

      br = new BufferedReader(new FileReader("config/emoticones.cfg"));
      directorioEmoticones = br.readLine();
      br.close();
    } catch (IOException ex) {
      Logger.getLogger(FiltroMensaje.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public String getDirectorioEmoticones() {
    return directorioEmoticones;
  }

  /**
   * 
   * @param linea a analizar
   * @return ArrayList con Objetos (String e Imagenes)
   */
  public ArrayList getMensajeFiltrado(String linea) {

    String lineaAux = linea;
    StringBuffer buf = new StringBuffer();

    // Se analiza el mensaje caracter a caracter.
    for (int i = 0; i < linea.length(); i++) {

      String caracter = String.valueOf(linea.charAt(i));

      if (caracter.equalsIgnoreCase("[")) {

        String resultado = filtrar(caracter, lineaAux);

        if (resultado.equalsIgnoreCase("encontrado")) {

          if (buf.length() > 0) {
            objetos.add(buf.toString());
          }

          buf = new StringBuffer();

          if (direccionUrl == true) { // Si es una url, se trata como una url.

            String url = palabra.substring(palabra.lastIndexOf("[url]") + 5, /* aumentamos en 5 para que no coja '[url]' */ palabra.lastIndexOf("[/url]"));
            objetos.add("[url]" + url);
            int largo = palabra.length() - 1;
            i = i + largo;
            lineaAux = lineaAux.substring(largo);
            direccionUrl = false;

          } else if (emoticon == true) { // Si es un emoticono, es tratado como un emoticono

            String emo = palabra.substring(palabra.lastIndexOf("[emo]") + 5, /* aumentamos en 5 para que no coja '[emo]' */ palabra.lastIndexOf("[/emo]"));
            byte[] emotic = filtrarImagen(new ImageIcon(directorioEmoticones + emo + ".png"));
            objetos.add(emotic);
            int largo = palabra.length() - 1;
            i = i + largo;
            lineaAux = lineaAux.substring(largo);
            emoticon = false;
          }

        } else {
          buf.append(caracter); // se añade el caracter
        }
      } else {
        buf.append(caracter);
      }


    lineaAux = lineaAux.substring(1); // borra el ultimo caracter leido
  }

  if (buf.length() > 0)

    {
      objetos.add(buf.toString());
    }
 
  return objetos;
}

  private byte[] filtrarImagen(ImageIcon imagen) {
    Image image = imagen.getImage();
    byte[] bytesImagen = null;
    if (image != null) {
      try {
        BufferedImage bi = createBufferedImage(image);
        ByteArrayOutputStream salidaImagen = new ByteArrayOutputStream();
        ImageIO.write(bi, "png", salidaImagen);
        bytesImagen = salidaImagen.toByteArray();
      } catch (IOException e) {
      } catch (InterruptedException e) {
      } catch (IllegalArgumentException e) {
      }
    }
    return bytesImagen;
  }

  /**
   * Se espera que la imagen cargue completamente. (getWidth() y getHeight()
   * sólo devuelven valores que no son -1 cuando la imagen se ha cargado del
   * todo) Se puede obviar si tenemos otra manera de asegurarnos de que la
   * imagen se ha cargado completamente.
   */
  public static void loadImage(Image image)
      throws InterruptedException, IllegalArgumentException {
    Component dummy = new Component() {
    };
    MediaTracker tracker = new MediaTracker(dummy);
    tracker.addImage(image, 0);
    tracker.waitForID(0);
    if (tracker.isErrorID(0)) {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Generalmente, se usan dos ColorModels comunes para las Images:
   * <ul>
   * <li><b>DirectColorModel</b> para capturas.</li>
   * <li><b>IndexColorModel</b> para GIF's.</li>
   * </ul>
   */
  public static ColorModel getColorModel(Image image)
      throws InterruptedException, IllegalArgumentException {
    PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
    if (!pg.grabPixels()) {
      throw new IllegalArgumentException();
    }
    return pg.getColorModel();
  }

  public static BufferedImage createBufferedImage(Image image)
      throws InterruptedException, IllegalArgumentException {

    loadImage(image);
    int w = image.getWidth(null);
    int h = image.getHeight(null);
    ColorModel cm = getColorModel(image);

    // Crear el BufferedImage compatible con el dispositivo, para que no se tenga que convertir después más
    // y así mejorar el performance.
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice gd = ge.getDefaultScreenDevice();
    GraphicsConfiguration gc = gd.getDefaultConfiguration();
    BufferedImage bi = gc.createCompatibleImage(w, h, cm.getTransparency());

    Graphics2D g = bi.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return bi;
  }

  private String filtrar(String caracter, String linea) {
    if (caracter.equalsIgnoreCase("[")) {

      linea = linea.substring(1);
      String texto = caracter;

      try {
        texto = texto + filtrar(String.valueOf(linea.charAt(0)), linea);
      } catch (StringIndexOutOfBoundsException exc) {
      }

      texto = texto.substring(0, texto.lastIndexOf("]") + 1);

      if (texto.equals("[url]") && linea.contains("[/url]")) {
        palabra = "[" + linea;
        palabra = palabra.substring(palabra.indexOf("[url]"), palabra.indexOf("[/url]") + 6 /* el tamaño de la palabra '[/url]' */);
        direccionUrl = true;
        return "encontrado";
      } else if (texto.equals("[emo]") && linea.contains("[/emo]")) {
        palabra = "[" + linea;
        palabra = palabra.substring(palabra.indexOf("[emo]"), palabra.indexOf("[/emo]") + 6 /* el tamaño de la palabra '[/emo]' */);
        emoticon = true;
        return "encontrado";
      } else {
        return "no encontrado";
      }
    } else if (caracter.equalsIgnoreCase("u")
        || caracter.equalsIgnoreCase("r")
        || caracter.equalsIgnoreCase("l")
        || caracter.equalsIgnoreCase("]")
        || caracter.equalsIgnoreCase("e")
        || caracter.equalsIgnoreCase("m")
        || caracter.equalsIgnoreCase("o")) {
      linea = linea.substring(1);
      return (caracter + filtrar(String.valueOf(linea.charAt(0)), linea));
    } else {
      return caracter;
    }
  }
}
