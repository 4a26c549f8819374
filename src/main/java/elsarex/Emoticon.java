/*
 * A JLabel that holds an emoticon code and its image. setDirectorioCompleto loads an ImageIcon
 * from the path and shows it on the label. setIcono only replaces the stored icon and does not
 * change what is displayed.
 */
package elsarex;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Emoticon extends JLabel {

  private String emoticon;
  private String directorioCompleto;
  private ImageIcon icono;

  public String getDirectorioCompleto() {
    return directorioCompleto;
  }

  public void setDirectorioCompleto(String directorioImagen) {
    this.directorioCompleto = directorioImagen;
    this.icono = new ImageIcon(directorioCompleto);
    super.setIcon(this.icono);
  }

  public ImageIcon getIcono() {
    return icono;
  }

  public void setIcono(ImageIcon icono) {
    this.icono = icono;
  }

  public void setEmoticon(String emoticon) {
    this.emoticon = emoticon;
  }

  public String getEmoticon() {
    return emoticon;
  }
}
