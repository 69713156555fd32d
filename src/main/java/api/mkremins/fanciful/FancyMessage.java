package api.mkremins.fanciful;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A chat message with a click action and a hover text. It is written as chat JSON and sent with
 * the server's tellraw command, run as the console.
 */
public class FancyMessage implements JsonRepresentedObject {
	private String text = "";
	private String clickAction, clickValue, hoverText;

	public FancyMessage text(String text) {
		this.text = text;
		return this;
	}

	/** Clicking runs the command as the player. */
	public FancyMessage command(String command) {
		clickAction = "run_command";
		clickValue = command;
		return this;
	}

	/** Clicking puts the command in the player's chat box. */
	public FancyMessage suggest(String command) {
		clickAction = "suggest_command";
		clickValue = command;
		return this;
	}

	public FancyMessage tooltip(String text) {
		hoverText = text;
		return this;
	}

	@Override
	public void writeJson(JsonWriter writer) throws IOException {
		writer.beginObject().name("text").value(text);
		if (clickAction != null) {
			writer.name("clickEvent").beginObject().name("action").value(clickAction).name("value").value(clickValue).endObject();
		}
		if (hoverText != null) {
			writer.name("hoverEvent").beginObject().name("action").value("show_text").name("value").value(hoverText).endObject();
		}
		writer.endObject();
	}

	public void send(Player player) {
		StringWriter json = new StringWriter();
		try {
			writeJson(new JsonWriter(json));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "tellraw " + player.getName() + " " + json);
	}
}
