/*
 * Stand-in for the game's server, which can't be had here: a small server on this machine that
 * answers the app's five requests (cities.php, register.php, login.php, score_board.php,
 * add_batting.php) and serves the banner images. It is not the real game server.
 *
 * Its state lives in memory: a few cities, one match of six overs (the first three played, with
 * their actual runs), a seeded player demo@norroto.com / demo123 with guesses on two played overs,
 * and two banners. Every player starts with 100 points; a stake is taken off the points when the
 * guess is made.
 * Win rule: a guess wins twice its stake when the over's actual runs fall within its range
 * (exp_run1 to exp_run2, both included), and nothing otherwise. The total points are 100, less
 * every stake, plus every win.
 *
 * Run alone: java stubs/GameServer.java [port]   (port 8080 by default, as AppConstants.MAIN_URL)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class GameServer
{
	static final int START_POINTS = 100;
	static final String MATCH_ID = "1", TEAM_ID = "1";

	final Map<String, String> cities = new LinkedHashMap<String, String>();
	// Actual runs of each over (over_id is the index + 1); -1 while the over is still open.
	final int[] actualRuns = { 8, 12, 5, -1, -1, -1 };
	final Map<String, Player> players = new LinkedHashMap<String, Player>();

	static class Player
	{
		String id, email, password;
		// over_id -> { exp_run1, exp_run2, given_point }
		Map<String, int[]> guesses = new HashMap<String, int[]>();
	}

	GameServer()
	{
		String[] names = { "Mumbai", "Delhi", "Chennai", "Kolkata", "Bengaluru" };
		for (int i = 0; i < names.length; i++)
		{
			cities.put(String.valueOf(i + 1), names[i]);
		}
		Player demo = addPlayer("demo@norroto.com", "demo123");
		demo.guesses.put("1", new int[] { 5, 10, 10 });
		demo.guesses.put("2", new int[] { 0, 6, 10 });
	}

	public static HttpServer start(int port) throws IOException
	{
		final GameServer game = new GameServer();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange ex) -> {
			String page = ex.getRequestURI().getPath().substring(1);
			byte[] body;
			if (page.endsWith(".png"))
			{
				body = image(page.equals("banner1.png") ? new Color(0x1565C0) : new Color(0xEF6C00));
				ex.getResponseHeaders().set("Content-Type", "image/png");
			}
			else
			{
				String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
				body = game.reply(page, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)), base).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json");
			}
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in game server on http://localhost:" + server.getAddress().getPort() + "/");
	}

	synchronized String reply(String page, Map<String, String> f, String base)
	{
		Player player = players.get(f.get("user_id"));
		switch (page)
		{
		case "cities.php":
			StringBuilder list = new StringBuilder("{\"status\":\"1\"");
			for (Map.Entry<String, String> city : cities.entrySet())
			{
				list.append(",").append(q(city.getKey())).append(":{\"id\":").append(q(city.getKey())).append(",\"name\":").append(q(city.getValue())).append("}");
			}
			return list.append("}").toString();
		case "register.php":
			for (String key : new String[] { "username", "email_id", "password", "mobile_no", "city_id" })
			{
				if (f.getOrDefault(key, "").isEmpty())
				{
					return fail("error", "Please fill in " + key + ".");
				}
			}
			if (!cities.containsKey(f.get("city_id")))
			{
				return fail("error", "Unknown city.");
			}
			if (byEmail(f.get("email_id")) != null)
			{
				return fail("error", "This email id is already registered.");
			}
			return "{\"status\":\"1\",\"user_id\":" + q(addPlayer(f.get("email_id"), f.get("password")).id) + "}";
		case "login.php":
			Player known = byEmail(f.get("email_id"));
			if (known == null || !known.password.equals(f.get("password")))
			{
				return fail("error", "Wrong email id or password.");
			}
			return "{\"status\":\"1\",\"user_id\":" + q(known.id) + "}";
		case "score_board.php":
			if (player == null)
			{
				return fail("error_message", "Unknown user.");
			}
			StringBuilder overs = new StringBuilder();
			for (int i = 0; i < actualRuns.length; i++)
			{
				String overId = String.valueOf(i + 1);
				int[] guess = player.guesses.get(overId);
				boolean played = actualRuns[i] >= 0;
				overs.append(i > 0 ? "," : "").append("{\"over_id\":").append(q(overId)).append(",\"over\":").append(q(overId))
						.append(",\"allowed_batting\":").append(q(played || guess != null ? "0" : "1"))
						.append(",\"exp_run1\":").append(q(guess == null ? "-" : String.valueOf(guess[0])))
						.append(",\"exp_run2\":").append(q(guess == null ? "-" : String.valueOf(guess[1])))
						.append(",\"actual_run\":").append(q(played ? String.valueOf(actualRuns[i]) : "-"))
						.append(",\"given_point\":").append(q(guess == null ? "0" : String.valueOf(guess[2])))
						.append(",\"win_point\":").append(q(String.valueOf(win(guess, actualRuns[i])))).append("}");
			}
			return "{\"status\":\"1\",\"match_id\":" + q(MATCH_ID) + ",\"team_id\":" + q(TEAM_ID) + ",\"total_points\":" + q(String.valueOf(total(player)))
					+ ",\"score_board\":[" + overs + "],\"banners\":["
					+ "{\"banner_id\":\"1\",\"company_name\":\"Sixer Sports\",\"banner_link_url\":\"www.example.com\",\"banner_image\":" + q(base + "banner1.png") + ",\"banner_date\":\"2026-12-01\"},"
					+ "{\"banner_id\":\"2\",\"company_name\":\"Boundary Bats\",\"banner_link_url\":\"https://www.example.org/\",\"banner_image\":" + q(base + "banner2.png") + ",\"banner_date\":\"2026-12-10\"}]}";
		case "add_batting.php":
			if (player == null)
			{
				return fail("error_message", "Unknown user.");
			}
			if (!MATCH_ID.equals(f.get("match_id")) || !TEAM_ID.equals(f.get("team_id")))
			{
				return fail("error_message", "Unknown match.");
			}
			int over;
			int[] guess;
			try
			{
				over = Integer.parseInt(f.get("over_id")) - 1;
				guess = new int[] { Integer.parseInt(f.get("exp_run1")), Integer.parseInt(f.get("exp_run2")), Integer.parseInt(f.get("given_point")) };
			}
			catch (NumberFormatException e)
			{
				return fail("error_message", "Overs, runs and points must be whole numbers.");
			}
			if (over < 0 || over >= actualRuns.length)
			{
				return fail("error_message", "Unknown over.");
			}
			if (actualRuns[over] >= 0)
			{
				return fail("error_message", "This over is closed.");
			}
			if (player.guesses.containsKey(f.get("over_id")))
			{
				return fail("error_message", "You have already guessed this over.");
			}
			if (guess[2] <= 0 || guess[2] > total(player))
			{
				return fail("error_message", "Stake at least 1 and at most your " + total(player) + " points.");
			}
			player.guesses.put(f.get("over_id"), guess);
			return "{\"status\":\"1\",\"total_points\":" + q(String.valueOf(total(player))) + ",\"error_message\":\"Your guess is saved.\"}";
		default:
			return fail("error_message", "Unknown page " + page + ".");
		}
	}

	Player addPlayer(String email, String password)
	{
		Player player = new Player();
		player.id = String.valueOf(players.size() + 1);
		player.email = email;
		player.password = password;
		players.put(player.id, player);
		return player;
	}

	Player byEmail(String email)
	{
		for (Player player : players.values())
		{
			if (player.email.equalsIgnoreCase(email))
			{
				return player;
			}
		}
		return null;
	}

	static int win(int[] guess, int actual)
	{
		return guess != null && actual >= guess[0] && actual <= guess[1] ? 2 * guess[2] : 0;
	}

	int total(Player player)
	{
		int total = START_POINTS;
		for (Map.Entry<String, int[]> guess : player.guesses.entrySet())
		{
			total += win(guess.getValue(), actualRuns[Integer.parseInt(guess.getKey()) - 1]) - guess.getValue()[2];
		}
		return total;
	}

	static Map<String, String> form(String body)
	{
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
			}
		}
		return fields;
	}

	static String fail(String key, String message)
	{
		return "{\"status\":\"0\"," + q(key) + ":" + q(message) + "}";
	}

	static String q(String s)
	{
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static byte[] image(Color color)
	{
		BufferedImage img = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++)
		{
			for (int y = 0; y < img.getHeight(); y++)
			{
				img.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(img, "png", out);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}
}
