/*
 * Reads a line-based map resource and turns it into terrain outlines for drawing, plus physics
 * bodies, fixtures, joints, sprites and game entities that it registers through SceneLoader and
 * EntityManager. The constructor runs loadMap once. loadMap reads a fixed header (map bounds, then
 * texture list), then walks the record sections, handing each record to a builder method that may
 * read further lines from the same reader. The section markers switch the parsing mode. Textures
 * are cached from the header before any record looks them up, and joints and physics images find
 * their bodies in SceneLoader.bodyRegistry, so those bodies must appear earlier in the file.
 * drawShapes and moveCamera later share the parsed shapes, the bounds and the camera fields.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.KeyValueStore;
import com.taltavik.platform.Logger;
import com.taltavik.platform.SimpleList;

/**
 * The whole load happens inside the constructor, because loadMap is private and called only from
 * there; to load another map a new instance is needed.
 */
public final class MapLoader {

    /**
     * Maps each texture entry, exactly as written in the header line, to its Bitmap; it is filled
     * before any record is parsed, so the sprite builders can look textures up by the name given
     * in their own "texture:" lines.
     */
    private KeyValueStore textureCache = new KeyValueStore();
    /**
     * Holds one MeshData2 per record read before any section marker, in file order; drawShapes
     * draws them in that same order.
     */
    private SimpleList shapes = new SimpleList();
    /**
     * Camera offset in map units, subtracted from every shape position in drawShapes; moveCamera
     * changes it and clamps it to the map bounds.
     */
    public float cameraX;
    public float cameraY;
    /**
     * Only assigned to itself in moveCamera and read nowhere else in this class.
     */
    private float cameraAngle;
    /**
     * Set from the first two numbers of the dimension header; only its y is used, as the smallest
     * allowed cameraY.
     */
    private Vector2 topLeft;
    /**
     * Set from the third and fourth numbers of the dimension header; moveCamera keeps the view's
     * right and bottom edges at or inside it.
     */
    public Vector2 bottomRight;
    /**
     * Incremented once for each entity record whose name starts with "coin".
     */
    private int coinCount = 0;
    /**
     * Static, so the scene resource chosen in spawnEntity for the selected character stays
     * readable after this loader is gone.
     */
    public static String carResourcePath;
    /**
     * Resolved lazily on the first load and reused afterwards; it only serves as the anchor for
     * getResourceAsStream.
     */
    private static Class platformClass;

    /**
     * Parsing and all body, joint and sprite creation happen right here, and any IOException from
     * reading propagates to the caller.
     */
    public MapLoader(String filename, PhysicsWorld world) throws IOException {
        loadMap(filename, world);
    }

    /**
     * Header layout: line one holds the dimensions, line two is skipped, line three lists the
     * textures, and lines four and five are skipped; after that come the records, each one
     * starting with a name line followed by a fixed run of lines for its kind.
     */
    private void loadMap(String filename, PhysicsWorld world) throws IOException {
        // Class.getResourceAsStream resolves a name without a leading slash relative to the
        // class's package, so "maps/a.txt" is turned into "/maps/a.txt" to be looked up from the
        // resource root.
        if (!filename.startsWith("/")) {
            filename = "/" + filename;
        }
        Logger.logWithLevel("Loading..." + filename, (short) 1);
        // The ResourceLoader class is resolved only the first time; the assignment inside the
        // conditional caches it in the static field for later loads.
        InputStream resourceStream = (platformClass == null ? (platformClass = classForName("com.taltavik.platform.ResourceLoader")) : platformClass).getResourceAsStream(filename);

        // Uses the platform default character encoding; readLine then pulls characters one at a
        // time from this reader.
        InputStreamReader reader = new InputStreamReader(resourceStream);
        String dimensionsLine = readLine(reader);
        // readLine ends every line with '\n', which serves as the end marker here: "dimension:
        // 0,0,960,640\n" gives "0,0,960,640".
        String dimensionsData = extractBetween(dimensionsLine, "dimension: ", "\n");
        String[] dimensionValues = MathUtil2.split(dimensionsData, ",");

        // The four comma-separated numbers are left, top, right and bottom, so in the example
        // topLeft is (0,0) and bottomRight is (960,640).
        topLeft = new Vector2(Float.parseFloat(dimensionValues[0]), Float.parseFloat(dimensionValues[1]));
        bottomRight = new Vector2(Float.parseFloat(dimensionValues[2]), Float.parseFloat(dimensionValues[3]));
        readLine(reader);


        Logger.logWithLevel("Map Dimensions: dimensionTopLeft = " + topLeft.toString() + ", dimensionsBottomRight = " + bottomRight.toString(), (short) 1);

        String texturesLine = readLine(reader);
        // The texture line has to be read here, before any record, because every sprite builder
        // looks its texture up in textureCache.
        loadTextures(texturesLine);
        readLine(reader);
        readLine(reader);

        // A flag stays set once its marker is seen, and the checks below run in the order sensors,
        // entities, collisions, then plain shape. The sections therefore have to appear as shapes,
        // then "COLLISIONS==>", then "ENTITIES==>", then "SENSORS==>"; a marker for an earlier
        // section that appears later is read as a record name.
        boolean inSensorsSection = false;
        boolean inEntitiesSection = false;
        boolean inCollisionsSection = false;
        while (true) {
            String currentLine = readLine(reader);
            // readLine returns null only at end of input, so this is the only way out of the loop.
            if (currentLine == null) {
                break;
            }
            // A blank line comes back from readLine as "\n", which trims to "", so blank lines
            // between records are skipped without changing the mode.
            if (!currentLine.trim().equals("")) {
                // A sensor record takes four lines: the name, "position: (x,y,z)", "radius: r" and
                // the attributes line; only x and y of the position are used.
                if (inSensorsSection) {
                    String bodyName = currentLine.trim();

                    String positionLine = readLine(reader);
                    String positionData = extractBetween(positionLine, "position: (", ")");
                    float[] position = parseVector3(positionData);

                    String radiusLine = readLine(reader);
                    String radiusData = extractBetween(radiusLine, "radius: ", "\n");
                    float radius = Float.parseFloat(radiusData);

                    KeyValueStore attributes = parseAttributes(readLine(reader));

                    float pixelsPerMeter = 1.0F;
                    Vector2 defOrigin = new Vector2(position[0], position[1]);
                    new Vector2(0.0F, 0.0F);
                    // The definition position is passed through MathUtil2.copyVector with factor
                    // 1.0F, so pixels and physics units are treated as the same scale.
                    defOrigin = MathUtil2.copyVector(defOrigin, pixelsPerMeter);

                    // Sensor bodies are created under the "sensors" group with the record's
                    // attributes, and with the same false/0/false arguments that createEdgeChain
                    // uses for its ground bodies.
                    Body body = SceneLoader.createBody(world, bodyName, false, 0.0F, false, defOrigin, "sensors", attributes);

                    // Sensor records use underscore keys such as "filter_categoryBits", while
                    // physics bodies use hyphen keys; a missing key leaves the default of 1, 65535
                    // or 0.
                    int categoryBits = 1;
                    String categoryBitsStr = attributes.get("filter_categoryBits") == null ? null : (String) attributes.get("filter_categoryBits");
                    if (categoryBitsStr != null) {
                        categoryBits = Integer.parseInt(categoryBitsStr);
                    }

                    int maskBits = 65535;
                    String maskBitsStr = attributes.get("filter_maskBits") == null ? null : (String) attributes.get("filter_maskBits");
                    if (maskBitsStr != null) {
                        maskBits = Integer.parseInt(maskBitsStr);
                    }

                    int groupIndex = 0;
                    String groupIndexStr = attributes.get("filter_groupIndex") == null ? null : (String) attributes.get("filter_groupIndex");
                    if (groupIndexStr != null) {
                        groupIndex = Integer.parseInt(groupIndexStr);
                    }

                    float mass = 0.0F;
                    float friction = 0.0F;
                    float restitution = 0.0F;

                    Vector2 defPosition = new Vector2(0.0F, 0.0F);
                    // The circle fixture gets the sensor radius and category bits, with friction,
                    // restitution and mass all at zero.
                    SceneLoader.createCircleFixture(body, bodyName, radius, categoryBits, friction, restitution, mass, "sensors", attributes);
                } else if (currentLine.trim().equals("SENSORS==>")) {
                    inSensorsSection = true;
                } else if (inEntitiesSection) {
                    String entityName = currentLine.trim();

                    String positionLine = readLine(reader);
                    String positionData = extractBetween(positionLine, "position: (", ")");
                    float[] position = parseVector3(positionData);

                    KeyValueStore attributesEntity = parseAttributes(readLine(reader));
                    // Every entity needs an "entityType" attribute, because equals is called
                    // directly on the looked-up value.
                    if (((String) attributesEntity.get("entityType")).equals("physicsBody")) {
                        // Any physics body named with the "clear" prefix, for example "clear2", is
                        // registered simply as "clear".
                        if (entityName.startsWith("clear")) {
                            entityName = "clear";
                        }
                        createBody(world, entityName, position, attributesEntity, reader);
                    } else if (((String) attributesEntity.get("entityType")).equals("physicsJoint")) {
                        String jointType = (String) attributesEntity.get("jointType");
                        // Joints find their bodies under the key ">" plus the attribute value.
                        // Both bodies must already be registered when this line runs, because
                        // getPosition is called on them at once.
                        Body bodyA = (Body) SceneLoader.bodyRegistry.get(">" + attributesEntity.get("bodyA"));
                        Body bodyB = (Body) SceneLoader.bodyRegistry.get(">" + attributesEntity.get("bodyB"));
                        float worldAnchorAX = Float.parseFloat(MathUtil2.split((String) attributesEntity.get("worldAnchorA"), ",")[0]);
                        float worldAnchorAY = Float.parseFloat(MathUtil2.split((String) attributesEntity.get("worldAnchorA"), ",")[1]);

                        Vector2 worldAnchorA = new Vector2(worldAnchorAX, worldAnchorAY);
                        worldAnchorA = MathUtil2.copyVector(worldAnchorA, 1.0F);
                        // The world anchor is made relative to the body: an anchor at (5,3) on a
                        // body at (2,1) becomes (3,2).
                        worldAnchorA = MathUtil2.subtractVectors(worldAnchorA, bodyA.getPosition());

                        float worldAnchorBX = Float.parseFloat(MathUtil2.split((String) attributesEntity.get("worldAnchorB"), ",")[0]);
                        float worldAnchorBY = Float.parseFloat(MathUtil2.split((String) attributesEntity.get("worldAnchorB"), ",")[1]);
                        Vector2 worldAnchorB = new Vector2(worldAnchorBX, worldAnchorBY);
                        worldAnchorB = MathUtil2.copyVector(worldAnchorB, 1.0F);
                        worldAnchorB = MathUtil2.subtractVectors(worldAnchorB, bodyB.getPosition());

                        // The joint kind is chosen by jointType, and a value that matches none of
                        // the names below creates no joint. Each branch parses its keys with
                        // Float.parseFloat, which throws on a missing key, so the record must
                        // carry every key its branch reads.
                        boolean collideConnected = MathUtil2.parseBoolean((String) attributesEntity.get("collideConnected"));

                        if (jointType.equals("revolute")) {
                            boolean enableLimit = MathUtil2.parseBoolean((String) attributesEntity.get("enableLimit"));
                            boolean enableMotor = MathUtil2.parseBoolean((String) attributesEntity.get("enableMotor"));
                            float jointSpeed = Float.parseFloat((String) attributesEntity.get("jointSpeed"));
                            float lowerLimit = Float.parseFloat((String) attributesEntity.get("lowerLimit"));
                            float maxMotorTorque = Float.parseFloat((String) attributesEntity.get("maxMotorTorque"));
                            float motorSpeed = Float.parseFloat((String) attributesEntity.get("motorSpeed"));
                            float refAngle = Float.parseFloat((String) attributesEntity.get("refAngle"));
                            float upperLimit = Float.parseFloat((String) attributesEntity.get("upperLimit"));

                            // Only the name, the two bodies, the relative anchors and the
                            // attribute store reach createRevoluteJoint; the other revolute values
                            // are parsed here and not passed on.
                            SceneLoader.createRevoluteJoint(world, entityName, bodyA, bodyB, worldAnchorA, worldAnchorB, "", attributesEntity);
                        } else if (jointType.equals("distance")) {
                            float dampingRatio = Float.parseFloat((String) attributesEntity.get("dampingRatio"));
                            float frequency = Float.parseFloat((String) attributesEntity.get("frequency"));
                            float length = Float.parseFloat((String) attributesEntity.get("length"));
                            // createDistanceJoint gets dampingRatio together with the bodies and
                            // anchors.
                            SceneLoader.createDistanceJoint(world, entityName, bodyA, bodyB, worldAnchorA, worldAnchorB, dampingRatio, "", attributesEntity);
                        } else if (jointType.equals("prismatic")) {
                            boolean enableLimit = MathUtil2.parseBoolean((String) attributesEntity.get("enableLimit"));
                            boolean enableMotor = MathUtil2.parseBoolean((String) attributesEntity.get("enableMotor"));
                            float localAxisAX = Float.parseFloat(MathUtil2.split((String) attributesEntity.get("localAxisA"), ",")[0]);
                            float localAxisAY = Float.parseFloat(MathUtil2.split((String) attributesEntity.get("localAxisA"), ",")[1]);
                            Vector2 localAxisA = new Vector2(localAxisAX, localAxisAY);
                            float lowerLimit = Float.parseFloat((String) attributesEntity.get("lowerLimit"));
                            float maxMotorForce = Float.parseFloat((String) attributesEntity.get("maxMotorForce"));
                            float motorSpeed = Float.parseFloat((String) attributesEntity.get("motorSpeed"));
                            float refAngle = Float.parseFloat((String) attributesEntity.get("refAngle"));
                            float upperLimit = Float.parseFloat((String) attributesEntity.get("upperLimit"));
                            SceneLoader.createPrismaticJoint();
                        } else if (jointType.equals("wheel")) {
                            boolean enableMotor = MathUtil2.parseBoolean((String) attributesEntity.get("enableMotor"));
                            float localAxisAX = Float.parseFloat(MathUtil2.split((String) attributesEntity.get("localAxisA"), ",")[0]);
                            float localAxisAY = Float.parseFloat(MathUtil2.split((String) attributesEntity.get("localAxisA"), ",")[1]);
                            Vector2 localAxisA = new Vector2(localAxisAX, localAxisAY);
                            float maxMotorTorque = Float.parseFloat((String) attributesEntity.get("maxMotorTorque"));
                            float motorSpeed = Float.parseFloat((String) attributesEntity.get("motorSpeed"));
                            float springDampingRatio = Float.parseFloat((String) attributesEntity.get("springDampingRatio"));
                            float springFrequency = Float.parseFloat((String) attributesEntity.get("springFrequency"));
                            SceneLoader.createWheelJoint();
                        } else if (jointType.equals("rope")) {
                            float maxlength = Float.parseFloat((String) attributesEntity.get("maxlength"));
                            SceneLoader.createRopeJoint();
                        } else if (jointType.equals("motor")) {
                            float maxForce = Float.parseFloat((String) attributesEntity.get("maxForce"));
                            float maxTorque = Float.parseFloat((String) attributesEntity.get("maxTorque"));
                            float correctionFactor = Float.parseFloat((String) attributesEntity.get("correctionFactor"));
                            SceneLoader.createMotorJoint();
                        } else if (jointType.equals("weld")) {
                            float refAngle = Float.parseFloat((String) attributesEntity.get("refAngle"));
                            float dampingRatio = Float.parseFloat((String) attributesEntity.get("dampingRatio"));
                            float frequency = Float.parseFloat((String) attributesEntity.get("frequency"));
                            SceneLoader.createWeldJoint();
                        } else if (jointType.equals("friction")) {
                            float maxForce = Float.parseFloat((String) attributesEntity.get("maxForce"));
                            float maxTorque = Float.parseFloat((String) attributesEntity.get("maxTorque"));
                            SceneLoader.createFrictionJoint();
                            continue;
                        }
                    } else if (((String) attributesEntity.get("entityType")).equals("physicsImage")) {
                        // A physics image reads four more lines (vertices, triangles, uvs,
                        // texture) and attaches a sprite to an existing body.
                        createPhysicsImage(world, position, attributesEntity, reader);
                    } else if (((String) attributesEntity.get("entityType")).equals("gameObject")) {
                        // For gameObject records the record name alone decides what spawnEntity
                        // creates, at the record's x and y.
                        spawnEntity(world, entityName, position);
                    }
                } else if (currentLine.trim().equals("ENTITIES==>")) {
                    inEntitiesSection = true;
                } else if (inCollisionsSection) {
                    String shapeName = currentLine.trim();

                    String positionLine = readLine(reader);
                    String positionData = extractBetween(positionLine, "position: (", ")");
                    float[] position = parseVector3(positionData);

                    String dimensionLine = readLine(reader);
                    String dimensionData = extractBetween(dimensionLine, "dimension: (", ")");
                    parseVector3(dimensionData);

                    String verticesLine = readLine(reader);
                    // The end marker ")\n" finds the closing parenthesis at the end of the line,
                    // so "vertices: (1,2),(3,4)\n" yields "1,2),(3,4".
                    String verticesData = extractBetween(verticesLine, "vertices: (", ")\n");
                    // Splitting on "),(" then gives "1,2" and "3,4", one string per point for
                    // parseVectors.
                    String[] vertexDataArray = MathUtil2.split(verticesData, "),(");
                    Vector2[] vertices = parseVectors(vertexDataArray);

                    String edgesLine = readLine(reader);
                    String edgesData = extractBetween(edgesLine, "edges: (", ")\n");
                    String[] edgeDataArray = MathUtil2.split(edgesData, "),(");
                    // Each edge is read as a point whose x and y are two vertex indices, for
                    // example (0,1), and orderLoopVertices uses them that way.
                    Vector2[] edges = parseVectors(edgeDataArray);
                    KeyValueStore attributesEntity = parseAttributes(readLine(reader));

                    // createEdgeChain reorders the raw vertices itself before building the chain.
                    createEdgeChain(world, shapeName, position, vertices, edges, attributesEntity);
                } else if (currentLine.trim().equals("COLLISIONS==>")) {
                    inCollisionsSection = true;
                } else {
                    // Records before any section marker are terrain outlines that are only drawn:
                    // name, position, dimension, vertices, edges and attributes.
                    String shapeName = currentLine.trim();

                    String positionLine = readLine(reader);
                    String positionData = extractBetween(positionLine, "position: (", ")");
                    float[] position = parseVector3(positionData);

                    String dimensionLine = readLine(reader);
                    String dimensionData = extractBetween(dimensionLine, "dimension: (", ")");
                    float[] dimension = parseVector3(dimensionData);

                    String verticesLine = readLine(reader);
                    String verticesData = extractBetween(verticesLine, "vertices: (", ")\n");
                    String[] vertexDataArray = MathUtil2.split(verticesData, "),(");
                    Vector2[] vertices = parseVectors(vertexDataArray);

                    String edgesLine = readLine(reader);
                    String edgesData = extractBetween(edgesLine, "edges: (", ")\n");
                    String[] edgeDataArray = MathUtil2.split(edgesData, "),(");
                    Vector2[] edges = parseVectors(edgeDataArray);

                    KeyValueStore attributesEntity = parseAttributes(readLine(reader));
                    // The vertices are put in walking order along the edges, so drawShapes
                    // receives them in chain order and not in file order.
                    Vector2[] uniqueVertices = orderLoopVertices(vertices, edges);
                    MeshData2 shapeData = new MeshData2(position, dimension, uniqueVertices, attributesEntity);
                    // Only these stored shapes are drawn by drawShapes; collision records create
                    // physics edges but are never added here.
                    shapes.addItem(shapeData);
                }
            }
        }
        // Closing the reader also closes the underlying resource stream.
        reader.close();
    }

    /**
     * The deltas are added first and the result is clamped afterwards, so a large delta stops
     * exactly at the map bounds.
     */
    public final void moveCamera(float deltaLeft, float deltaTop, float deltaAngle) {
        cameraX += deltaLeft;
        cameraY += deltaTop;
        cameraAngle = cameraAngle;

        // The view's right edge may not pass bottomRight.x: with bottomRight.x = 960, a width of
        // 240 and cameraX at 800, cameraX becomes 720.
        if (cameraX + GameController.width > bottomRight.x) {
            cameraX = bottomRight.x - GameController.width;
        }
        // Vertically the top bound is checked first and the bottom bound only otherwise: with
        // bottomRight.y = 600, a height of 240 and cameraY at 400, cameraY becomes 360.
        if (cameraY < topLeft.y) {
            cameraY = topLeft.y;
        } else if (cameraY + GameController.height > bottomRight.y) {
            cameraY = bottomRight.y - GameController.height;
        }
    }

    /**
     * Each stored shape is drawn at its position minus the camera. The mode argument and the six
     * trailing values depend on the ground line mode and the selected background.
     */
    public final void drawShapes(Graphics graphics) {
        for (int i = 0; i < shapes.size(); i++) {
            MeshData2 shapeData = (MeshData2) shapes.getItem(i);
            // The camera offset is truncated toward zero before it is added: with cameraX = 10.7
            // the offset is -10, so a shape at x 50.2 is drawn at (int) 40.2 = 40.
            int quadOffsetX = (int) (-cameraX);
            int quadOffsetY = (int) (-cameraY);
            // When groundLineMode is 1 the strip is drawn with mode argument 7, otherwise with 1;
            // the value sets for backgrounds 1 to 4 are the same in both branches.
            if (CarSelectScreen.groundLineMode == 1) {
                if (CharacterSelectionScreen.selectedBackground == 1) {
                    Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 7, shapeData.points.length, 51, 17, 0, 209, 103, 0);
                } else if (CharacterSelectionScreen.selectedBackground == 2) {
                    Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 7, shapeData.points.length, 24, 7, 5, 84, 42, 0);
                } else if (CharacterSelectionScreen.selectedBackground == 3) {
                    Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 7, shapeData.points.length, 26, 33, 12, 135, 246, 202);
                } else if (CharacterSelectionScreen.selectedBackground == 4) {
                    Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 7, shapeData.points.length, 34, 34, 34, 255, 255, 255);
                } else {
                    Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 7, shapeData.points.length, 106, 83, 52, 166, 218, 69);
                }
            } else if (CharacterSelectionScreen.selectedBackground == 1) {
                Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 1, shapeData.points.length, 51, 17, 0, 209, 103, 0);
            } else if (CharacterSelectionScreen.selectedBackground == 2) {
                Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 1, shapeData.points.length, 24, 7, 5, 84, 42, 0);
            } else if (CharacterSelectionScreen.selectedBackground == 3) {
                Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 1, shapeData.points.length, 26, 33, 12, 135, 246, 202);
            } else if (CharacterSelectionScreen.selectedBackground == 4) {
                Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 1, shapeData.points.length, 34, 34, 34, 255, 255, 255);
            } else {
                Bitmap.drawTriangleStrip(graphics, (int) (shapeData.position[0] + quadOffsetX), (int) (shapeData.position[1] + quadOffsetY), shapeData.points, 1, shapeData.points.length, 106, 83, 52, 166, 218, 69);
            }
        }
    }

    /**
     * Builds an open chain of static edges: n ordered vertices give n-1 edges, each on its own
     * body, and no edge joins the last vertex back to the first.
     */
    private void createEdgeChain(PhysicsWorld world, String baseName, float[] position, Vector2[] vertices, Vector2[] edges, KeyValueStore attributes) {
        Logger.logMessage("jjj:" + vertices.length);
        // The ordering walk marks each edge it uses by setting its x to -99, so the caller's edge
        // points come back changed.
        vertices = orderLoopVertices(vertices, edges);
        Logger.logMessage("after:" + vertices.length);


        Vector2 basePosition = new Vector2(position[0], position[1]);
        // Four ordered vertices v0 to v3 give three edges, v0-v1, v1-v2 and v2-v3, named
        // base>edge0 to base>edge2.
        for (int i = 0; i < vertices.length - 1; i++) {
            float friction = 1.0F;
            int categoryBits = 1;
            int maskBits = 65535;
            int groupIndex = 0;
            float density = 1.0F;
            float restitution = 1.0F;
            boolean isSensor = false;
            float mass = 0.0F;

            Vector2 bodyPosition = new Vector2(0.0F, 0.0F);
            // Each edge gets a new body at the origin named "ground_" plus the base name, so every
            // edge of one chain shares the same body name. Its end points carry the shape position
            // instead of the body.
            Body body = SceneLoader.createBody(world, "ground_" + baseName, false, 0.0F, false, bodyPosition, "", null);

            // Offset the edge end points by the shape position
            Vector2 localStart = MathUtil2.addVectors(basePosition, vertices[i]);
            Vector2 localEnd = MathUtil2.addVectors(basePosition, vertices[i + 1]);

            localStart = MathUtil2.copyVector(localStart, 1.0F);
            localEnd = MathUtil2.copyVector(localEnd, 1.0F);

            // The index i keeps the fixture names of one chain distinct.
            String shapeName = baseName + ">edge" + i;
            // Every edge is built with density 1, friction 1, restitution 1, category 1, mask
            // 65535, group 0 and isSensor false, whatever the record's attributes say.
            SceneLoader.createEdgeFixture(body, shapeName, localStart, localEnd, density, categoryBits, maskBits, groupIndex, friction, restitution, isSensor, mass, "", attributes);
        }
    }

    /**
     * Creates one body from the attribute store, then reads the shape line from the reader, and
     * for circles and polygons one or more further lines, to add a fixture and an optional sprite.
     */
    private void createBody(PhysicsWorld world, String name, float[] position, KeyValueStore attributes, InputStreamReader reader) throws IOException {
        String type = (String) attributes.get("type");
        // The angle is stored in degrees and converted to radians with pi/180, so 90 becomes about
        // 1.5707963.
        float angle = Float.parseFloat((String) attributes.get("angle")) * 0.017453292F;
        float angularDamping = Float.parseFloat((String) attributes.get("angularDamping"));
        float angularVelocity = Float.parseFloat((String) attributes.get("angularVelocity"));
        boolean isAwake = MathUtil2.parseBoolean((String) attributes.get("awake"));
        boolean isBullet = MathUtil2.parseBoolean((String) attributes.get("bullet"));
        boolean fixedRotation = MathUtil2.parseBoolean((String) attributes.get("fixedRotation"));

        // These keys are read with parseFloat or split, so every physics body record must carry
        // them even where the values are not passed on.
        float linearVelocityX = Float.parseFloat(MathUtil2.split((String) attributes.get("linearVelocity"), ",")[0]);
        float linearVelocityY = Float.parseFloat(MathUtil2.split((String) attributes.get("linearVelocity"), ",")[1]);
        Vector2 linearVelocity = new Vector2(linearVelocityX, linearVelocityY);

        float massDataMass = Float.parseFloat((String) attributes.get("massData-mass"));
        float massDataCenterX = Float.parseFloat(MathUtil2.split((String) attributes.get("massData-center"), ",")[0]);
        float massDataCenterY = Float.parseFloat(MathUtil2.split((String) attributes.get("massData-center"), ",")[1]);
        Vector2 massDataCenter = new Vector2(massDataCenterX, massDataCenterY);

        float massDataI = Float.parseFloat((String) attributes.get("massData-I"));
        float linearDamping = Float.parseFloat((String) attributes.get("linearDamping"));
        float pixelToMeterScale = 1.0F;
        Vector2 defPosition = new Vector2(position[0], position[1]);
        defPosition = MathUtil2.copyVector(defPosition, pixelToMeterScale);

        // true is passed for any type other than "static", so "dynamic" and "kinematic" both get
        // true.
        Body body = SceneLoader.createBody(world, name, !type.equals("static"), angle, fixedRotation, defPosition, "", attributes);

        // Shape definition
        String fixtureName = name;
        // Fixture settings use hyphen keys such as "filter-categoryBits"; all of them are
        // required, because parseInt and parseFloat throw on a missing value.
        float density = Float.parseFloat((String) attributes.get("density"));
        int categoryBits = Integer.parseInt((String) attributes.get("filter-categoryBits"));
        int maskBits = Integer.parseInt((String) attributes.get("filter-maskBits"));
        int groupIndex = Integer.parseInt((String) attributes.get("filter-groupIndex"));
        float friction = Float.parseFloat((String) attributes.get("friction"));
        float restitution = Float.parseFloat((String) attributes.get("restitution"));
        boolean isSensor = MathUtil2.parseBoolean((String) attributes.get("sensor"));
        String shapeType = (String) attributes.get("shape");

        // This line depends on the shape type: "radius: r" for a circle, or "vertices: (...)" for
        // a polygon or an edge.
        String lineData = readLine(reader);
        // A circle always consumes one more line after its radius line, and that line is used only
        // if it starts with "texture:".
        if (shapeType.equals("circle")) {
            float radius = Float.parseFloat(extractBetween(lineData, "radius: ", "\n"));
            Vector2 center = new Vector2(0.0F, 0.0F);
            SceneLoader.createCircleFixture(body, fixtureName, radius, categoryBits, friction, restitution, massDataMass, "", attributes);
            String textureLine = readLine(reader);
            if (textureLine.startsWith("texture:")) {
                // Two triangles over the four corners below, (0,1,3) and (2,0,3), cover the square
                // that holds the circle.
                int[] indices = new int[]{0, 1, 3, 2, 0, 3};
                // Each corner gets its own texture coordinate: vertex 0 gets (0,1), vertex 1 gets
                // (1,1), vertex 2 gets (0,0) and vertex 3 gets (1,0).
                Vector2[] texCoords = new Vector2[]{new Vector2(0.0F, 1.0F), new Vector2(1.0F, 1.0F), new Vector2(0.0F, 0.0F), new Vector2(1.0F, 0.0F)};
                String textureName = extractBetween(textureLine, "texture: ", "\n");
                // The corners of a square with side 2r around the body: for r = 2 they are
                // (-2,-2), (2,-2), (-2,2) and (2,2), which the flip below turns into (-2,2),
                // (2,2), (-2,-2) and (2,-2).
                Vector2[] vertices = new Vector2[]{new Vector2(center.x - radius, center.y - radius), new Vector2(center.x + radius, center.y - radius), new Vector2(center.x - radius, center.y + radius), new Vector2(center.x + radius, center.y + radius)};
                for (int i = 0; i < vertices.length; i++) {
                    vertices[i].y = -vertices[i].y; // Flip y
                    vertices[i] = MathUtil2.copyVectorInPlace(vertices[i], pixelToMeterScale);
                }
                // Without opacity or renderOrder attributes the sprite is fully opaque (1.0) and
                // uses render order 0.
                float alphaValue = attributes.get("opacity") == null ? 1.0F : Float.parseFloat((String) attributes.get("opacity"));
                float renderOrder = attributes.get("renderOrder") == null ? 0.0F : Float.parseFloat((String) attributes.get("renderOrder"));
                Vector2 offset = new Vector2(0.0F, 0.0F);
                Bitmap texture = (Bitmap) textureCache.get(textureName);
                SceneLoader.addSprite(world, textureName, alphaValue, renderOrder, 1.0F, 1.0F, 0.0F, body, offset, null, texture, 0, false, RgbaColor.WHITE, indices, texCoords, vertices, attributes);
            }
        } else if (shapeType.equals("polygon")) {
            // The polygon outline comes from the shape line in the form "vertices:
            // (x,y),(x,y)...".
            String[] vertexDataArray = MathUtil2.split(extractBetween(lineData, "vertices: (", ")\n"), "),(");
            Vector2[] vertices = parseVectors(vertexDataArray);
            for (int i = 0; i < vertices.length; i++) {
                vertices[i] = MathUtil2.copyVector(vertices[i], pixelToMeterScale);
            }

            Logger.logMessage("create=" + name);

            // The fixture receives the vertices sorted by MathUtil2.sortPointsByAngle, built
            // before the y flip further down.
            SceneLoader.createPolygonFixture(body, fixtureName, MathUtil2.sortPointsByAngle(vertices), categoryBits, friction, restitution, massDataMass, "", attributes);
            // A polygon also always consumes the next line, and only reads the uvs and texture
            // lines after it if that line starts with "triangles:".
            lineData = readLine(reader);
            if (lineData.startsWith("triangles:")) {
                // The comma-separated integers index into the vertices parsed above, three per
                // triangle.
                int[] indices = parseInts(MathUtil2.split(extractBetween(lineData, "triangles: ", "\n"), ","));
                String[] uvDataArray = MathUtil2.split(extractBetween(readLine(reader), "uvs: (", ")\n"), "),(");
                Vector2[] uvs = parseVectors(uvDataArray);
                String textureName = extractBetween(readLine(reader), "texture: ", "\n");

                // The sprite uses the unsorted file-order vertices with y negated, so its indices
                // and uvs match the order in the file.
                for (int i = 0; i < vertices.length; i++) {
                    Vector2 vertex = vertices[i];
                    vertex.y = -vertex.y; // Flip y
                    vertices[i] = MathUtil2.copyVector(vertices[i], pixelToMeterScale);
                }

                float opacity = attributes.get("opacity") == null ? 1.0F : Float.parseFloat((String) attributes.get("opacity"));
                float renderOrder = attributes.get("renderOrder") == null ? 0.0F : Float.parseFloat((String) attributes.get("renderOrder"));
                Vector2 center = new Vector2(0.0F, 0.0F);

                Bitmap texture = (Bitmap) textureCache.get(textureName);
                SceneLoader.addSprite(world, textureName, opacity, renderOrder, 1.0F, 1.0F, 0.0F, body, center, null, texture, 0, false, new RgbaColor(255, 255, 255, 255), indices, uvs, vertices, attributes);
            }
        } else if (shapeType.equals("edge")) {
            // For an edge only the first two listed vertices are used, as the start and end of the
            // fixture.
            String[] vertexDataArray = MathUtil2.split(extractBetween(lineData, "vertices: (", ")\n"), "),(");
            Vector2[] vertices = parseVectors(vertexDataArray);

            for (int i = 0; i < vertices.length; i++) {
                vertices[i] = MathUtil2.copyVector(vertices[i], pixelToMeterScale);
            }

            SceneLoader.createEdgeFixture(body, fixtureName, vertices[0], vertices[1], density, categoryBits, maskBits, groupIndex, friction, restitution, isSensor, massDataMass, "", attributes);
        }
    }

    /**
     * The entity's name prefix decides what is spawned; a name that starts with none of "bike",
     * "coin" or "clear" spawns nothing.
     */
    private void spawnEntity(PhysicsWorld world, String type, float[] position) {
        if (type.startsWith("bike")) {

            try {

                // Character 3 and character 2 each have their own car scene, and any other value
                // loads "/car.json".
                if (CharacterSelectionScreen.selectedCharacter == 3) {
                    carResourcePath = "/car_santa.json";
                } else if (CharacterSelectionScreen.selectedCharacter == 2) {
                    carResourcePath = "/car_girl.json";
                } else {
                    carResourcePath = "/car.json";
                }
                // The car scene is loaded at the entity's x and y.
                SceneLoader.loadScene(world, carResourcePath, position[0], position[1], true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.startsWith("coin")) {
            // Each coin adds to coinCount and puts a GameScene at the coin position into the
            // shared entity list.
            coinCount++;
            GameScene item = new GameScene(position[0], position[1]);
            EntityManager.entities.addItem(item);
        } else if (type.startsWith("clear")) {
            // A "clear" entity becomes a GoalMarker at its position.
            GoalMarker entity = new GoalMarker(position[0], position[1]);
            EntityManager.entities.addItem(entity);
        }

    }

    /**
     * Reads four lines in order (vertices, triangles, uvs, texture) and attaches a textured mesh
     * to the body named by the "body" attribute, which must already be registered under ">" plus
     * that name.
     */
    private void createPhysicsImage(PhysicsWorld world, float[] position, KeyValueStore attributes, InputStreamReader reader) throws IOException {
        String bodyId = (String) attributes.get("body");
        Body body = (Body) SceneLoader.bodyRegistry.get(">" + bodyId);
        String[] vertexDataArray = MathUtil2.split(extractBetween(readLine(reader), "vertices: (", ")\n"), "),(");
        Vector2[] vertices = parseVectors(vertexDataArray);
        // The vertices are moved from image space into the body's frame and y is negated: vertex
        // (1,1) with position (10,5) and body at (8,2) gives x = 1 - 8 + 10 = 3 and y = 1 + 2 - 5
        // = -2, which flips to 2.
        for (int i = 0; i < vertices.length; i++) {
            vertices[i].x += -body.getPosition().x + position[0];
            vertices[i].y += body.getPosition().y - position[1];
            vertices[i].y = -vertices[i].y; // Flip y
        }

        // The triangle indices refer to the vertices above, and there must be one uv per vertex in
        // the same order.
        int[] indices = parseInts(MathUtil2.split(extractBetween(readLine(reader), "triangles: ", "\n"), ","));
        String[] uvDataArray = MathUtil2.split(extractBetween(readLine(reader), "uvs: (", ")\n"), "),(");
        Vector2[] uvs = parseVectors(uvDataArray);
        String textureName = extractBetween(readLine(reader), "texture: ", "\n");
        float opacity = attributes.get("opacity") == null ? 1.0F : Float.parseFloat((String) attributes.get("opacity"));
        float renderOrder = attributes.get("renderOrder") == null ? 0.0F : Float.parseFloat((String) attributes.get("renderOrder"));
        // The record position is passed as the sprite offset after going through
        // MathUtil2.copyVector with factor 1.0F.
        Vector2 defPosition = new Vector2(position[0], position[1]);
        defPosition = MathUtil2.copyVector(defPosition, 1.0F);
        Bitmap texture = (Bitmap) textureCache.get(textureName);
        SceneLoader.addSprite(world, textureName, opacity, renderOrder, 1.0F, 1.0F, 0.0F, body, defPosition, null, texture, 0, false, new RgbaColor(255, 255, 255, 255), indices, uvs, vertices, attributes);
    }

    /**
     * "textures: a.png,b.png\n" loads "/mapData/a.png" and "/mapData/b.png", caching each Bitmap
     * under its entry name.
     */
    private void loadTextures(String textureLine) {
        String[] textureFiles = MathUtil2.split(extractBetween(textureLine, "textures: ", "\n"), ",");
        for (int i = 0; i < textureFiles.length; i++) {
            // Empty entries, such as one after a trailing comma, are skipped. Other entries are
            // used untrimmed, so a space after a comma becomes part of both the cache key and the
            // path.
            if (!textureFiles[i].trim().equals("")) {
                Logger.logWithLevel("Loading Texture: " + textureFiles[i], (short) 1);
                Bitmap texture = new Bitmap("/mapData/" + textureFiles[i]);
                textureCache.put(textureFiles[i], texture);
            }
        }

    }

    /**
     * Returns the next line with '\r' removed and always ending in '\n', or null at end of input;
     * all marker parsing in this class relies on that trailing '\n'.
     */
    private static String readLine(InputStreamReader reader) throws IOException {
        StringBuffer line = new StringBuffer("");
        while (true) {
            int charCode = reader.read();
            // null is returned only when end of input comes before any character, so an empty line
            // gives "\n" and not null.
            if (charCode == -1) {
                // a last line without its \n still ends there
                return line.length() == 0 ? null : line.append('\n').toString();
            }

            // Skip carriage return characters (\r)
            if (charCode == '\r') {
                continue; // Skip \r
            }

            // End of line is \n - stop reading
            if (charCode == '\n') {
                // The '\n' is kept because extractBetween uses "\n" and ")\n" as end markers.
                line.append('\n');
                return line.toString();
            }

            // Append any other character to the line
            line.append((char) charCode);
        }
    }


    /**
     * Returns the text after the first startMarker and before the first endMarker, or null if
     * either marker is missing. Both searches start at index 0, so the end marker must not occur
     * before the start marker.
     */
    private static String extractBetween(String line, String startMarker, String endMarker) {
        int startIndex = line.indexOf(startMarker);
        int endIndex = line.indexOf(endMarker);
        if (startIndex == -1 || endIndex == -1) {
            return null;
        } else {
            startIndex += startMarker.length();
            // For "position: (1,2,3)\n" the start is 0 + 11 = 11 and the first ")" is at 16,
            // giving "1,2,3".
            return line.substring(startIndex, endIndex);
        }
    }

    /**
     * Expects at least three comma-separated numbers; spaces around each number are trimmed before
     * parsing.
     */
    private static float[] parseVector3(String position) {
        String[] parts = MathUtil2.split(position, ",");
        float x = Float.parseFloat(parts[0].trim());
        float y = Float.parseFloat(parts[1].trim());
        float z = Float.parseFloat(parts[2].trim());
        return new float[]{x, y, z};
    }

    /**
     * Each string must hold an "x,y" pair such as "3, 4", which becomes (3,4); parts are trimmed,
     * and extra parts are ignored.
     */
    private Vector2[] parseVectors(String[] vectorStrings) {
        Vector2[] vectors = new Vector2[vectorStrings.length];
        for (int i = 0; i < vectorStrings.length; i++) {
            String[] parts = MathUtil2.split(vectorStrings[i], ",");
            float x = Float.parseFloat(parts[0].trim());
            float y = Float.parseFloat(parts[1].trim());
            vectors[i] = new Vector2(x, y);
        }

        return vectors;
    }

    /**
     * Parses without trimming, so each entry must be a bare integer.
     */
    private static int[] parseInts(String[] intStrings) {
        int[] ints = new int[intStrings.length];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = Integer.parseInt(intStrings[i]);
        }
        return ints;
    }

    /**
     * Builds a key/value store from "attributes: (k=v);(k2=v2)\n"; a line without that form gives
     * an empty store, which makes every lookup return null.
     */
    private KeyValueStore parseAttributes(String line) {
        KeyValueStore attributes = new KeyValueStore();
        String attributesString = extractBetween(line, "attributes: (", ")\n");
        if (attributesString != null) {
            // In the example the inner text "k=v);(k2=v2" splits into "k=v" and "k2=v2".
            String[] pairs = MathUtil2.split(attributesString, ");(");

            for (int i = 0; i < pairs.length; i++) {
                String[] keyValue = MathUtil2.split(pairs[i], "=");
                // Only the text before the first "=" and the piece right after it are stored; a
                // repeated key overwrites the earlier value.
                attributes.put(keyValue[0], keyValue[1]);
            }
        }
        return attributes;
    }

    // Helper method to order vertices for loop shapes
    private Vector2[] orderLoopVertices(Vector2[] vertices, Vector2[] edges) {
        // Starts at the first index of the first edge, records the current vertex, follows the
        // first unused edge that touches it to its other end, and marks that edge used. It stops
        // after length-1 steps or when no unused edge touches the current vertex, and the last
        // vertex reached fills the final slot.
        Vector2[] orderedVertices = new Vector2[vertices.length];
        Vector2[] edgesCopy = new Vector2[edges.length];
        // Only the array is copied; the Vector2 objects are shared, so marking an edge changes the
        // caller's edge too.
        System.arraycopy(edges, 0, edgesCopy, 0, edges.length);

        int startIndex = (int) edgesCopy[0].x;
        int visitedCount = 0;
        // Example: vertices v0 to v3 with edges (0,1), (2,3), (1,2), (3,0). The walk goes 0, then
        // 1, then 2, then 3 and returns v0, v1, v2, v3, leaving edge (3,0) unused.
        while (visitedCount < vertices.length - 1) {
            orderedVertices[visitedCount] = vertices[startIndex];
            int prevIndex = startIndex;

            Vector2 matchingEdge = null;
            Vector2[] searchEdges = edgesCopy;

            int edgeIndex;
            for (edgeIndex = 0; edgeIndex < searchEdges.length; ++edgeIndex) {
                Vector2 edge = searchEdges[edgeIndex];
                // An edge counts as used once its x is -99; its y still holds the old index, so
                // the x check alone excludes it.
                if ((edge.x == prevIndex || edge.y == prevIndex) && edge.x != -99.0F) {
                    matchingEdge = edge;
                    break;
                }
            }

            // When the walk dead-ends early, the slots between the last visited one and the final
            // slot stay null.
            if (matchingEdge == null) {
                break;
            }

            // The walk moves to whichever end of the edge is not the current vertex.
            if (matchingEdge.x == startIndex) {
                startIndex = (int) matchingEdge.y;
            } else {
                startIndex = (int) matchingEdge.x;
            }

            // Mark the edge as used
            matchingEdge.x = -99.0F;
            ++visitedCount;
        }

        // The last vertex reached ends the chain
        orderedVertices[vertices.length - 1] = vertices[startIndex];
        // The final slot is always the vertex reached last, even after an early stop.
        return orderedVertices;
    }

    /**
     * Turns a missing class into a NoClassDefFoundError that keeps the original message, so
     * callers do not have to handle a checked exception.
     */
    static Class classForName(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException classNotFoundException) {
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
}
