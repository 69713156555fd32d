/*
 * Swing panel that paints the about screen: a banner image, the running and supported versions
 * and, when PlayerStatsUpdate reports an update, the new version, message, date and up to two
 * change lines, all read from the static fields Main.checkUpadte fills in.
 */
package fr.Alrodex.playerstats.application;

import fr.Alrodex.playerstats.api.PlayerStatsUpdate;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class DrawConstructor extends JPanel
{

	private static final long serialVersionUID = 1L;

	@Override
	protected void paintComponent(Graphics g)
	{	
		BufferedImage image = null;
		try
		{
			// The image is read again on every repaint; if reading fails the trace is printed and
			// drawing goes on with a null image.
			image = ImageIO.read(getClass().getResource("/image.png"));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		g.drawImage(image, 170, 10, 480, 350, null);

		Font font = new Font("Comic Sans MS" , Font.BOLD, 25);
		g.setFont(font);
		g.setColor(Color.white);
		g.drawString("Version : " + Main.version, 300, 120);
		g.drawString("Minecraft version : " + Main.mcversion, 150, 370);
		
		if (PlayerStatsUpdate.HasAnUpdate())
		  {
		      g.drawString("New Version is aviable :   " + Main.newversion, 80, 450);

		      g.drawString(Main.message, 40, 490);
		      g.drawString(Main.date, 600, 490);

		      g.drawString("Changes :", 50, 530);

		      // Only two changes are printed, at y = 570 and 610; with three or more, the next
		      // slot at 650 says there are more instead.
		      if (Main.changes.size() >= 1)
		      {
		          g.drawString("- " + Main.changes.get(0), 30, 570);
		          if (Main.changes.size() >= 2)
		          {
		              g.drawString("- " + Main.changes.get(1), 30, 610);
		              if (Main.changes.size() > 2)
		              {
		                  g.drawString("And more ...", 30, 650);
		              }
		          }
		      }
			}
	}
}
