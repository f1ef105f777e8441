/*
 * Loads a physics scene from a JSON text resource into a PhysicsWorld and draws the textured
 * meshes attached to its bodies. loadScene works in three passes over the parsed document: bodies
 * with their fixtures, then images turned into meshes, then joints. Images and joints find their
 * bodies by index into the bodies array built in the first pass. Bodies, fixtures and joints are
 * also stored in static registries under '>'-joined keys that start with the file name. Each
 * body's UrlEncoder user data carries its name, its custom properties and a mesh list, which
 * renderWorld reads back to draw the body with the 3D graphics context.
 */
package unnamed;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.KeyValueStore;
import com.taltavik.platform.Logger;
import com.taltavik.platform.ResourceLoader;
import com.taltavik.platform.SimpleList;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;

public final class SceneLoader {

    /**
     * Colours used by the outline branch of renderWorld: normalColor by default, highlightColor
     * for a body whose isActive() is true.
     */
    private static RgbaColor normalColor = RgbaColor.GREEN;
    private static RgbaColor highlightColor = RgbaColor.RED;

    /**
     * Lookup tables filled by the create methods; body and joint keys are "file>name", fixture
     * keys are "file>bodyName>fixtureName". They are static, so entries from every loaded file
     * build up here until clearRegistries is called.
     */
    public static KeyValueStore bodyRegistry = new KeyValueStore();
    public static KeyValueStore fixtureRegistry = new KeyValueStore();
    public static KeyValueStore jointRegistry = new KeyValueStore();

    /**
     * Empties only the three lookup tables through their table field; bodies and joints already
     * added to a world stay in that world.
     */
    public static void clearRegistries()
    {
        bodyRegistry.table.clear();
        fixtureRegistry.table.clear();
        jointRegistry.table.clear();
    }

    /* __________________________________________________________________________ */
    public static void loadScene(PhysicsWorld world, String file, float xPos, float yPos, boolean convertStr) throws GameException
    {
        // Logged at level 1, the same level the create methods use for each object added.
        Logger.logWithLevel("Loading... " + file, (short) 1);
        // The whole file is read and parsed before any object is built, so a failure while reading
        // or parsing leaves the world unchanged.
        JsonObject obj = new JsonObject(ResourceLoader.readText(file));
        int i;
        String name;
        int bodyType;
        float bodyAngle;
        float bodyAngularDamping;
        float bodyAngularVelocity;
        boolean bodyAwake;
        boolean bodyBullet;
        boolean bodyFixedRot;
        float bodyLinearDamping;
        Vector2 bodyLinearVelocity;
        float bodyMassI;
        Vector2 bodyMassCenter;
        float bodyMassMass;
        Vector2 bodyPos;

        // Build bodies
        Body[] bodies = new Body[obj.getArray("body").size()];
        // bodyCount is the number of slots filled so far, so bodies[bodyCount-1] is always the
        // body created in this iteration. Slot order follows the JSON array order, which is what
        // the numeric "body", "bodyA" and "bodyB" fields of images and joints refer to.
        int bodyCount = 0;
        for (i = 0; i < bodies.length; i++) {

            //////////////////////////////////////////////////////////////////////
            ////////////////////////// BODY LOADING //////////////////////////////
            //////////////////////////////////////////////////////////////////////
            name = nonNullString(obj.getArray("body").getObject(i).getString("name"));
            bodyType = parseInt(obj.getArray("body").getObject(i).getString("type"));
            bodyAngle = parseFloat(obj.getArray("body").getObject(i).getString("angle"));
            bodyAngularDamping = parseFloat(obj.getArray("body").getObject(i).getString("angularDamping"));
            bodyAngularVelocity = parseFloat(obj.getArray("body").getObject(i).getString("angularVelocity"));
            // parseBoolean accepts only "true" in any letter case; a missing key or any other text
            // gives false.
            bodyAwake = parseBoolean(obj.getArray("body").getObject(i).getString("awake"));
            bodyBullet = parseBoolean(obj.getArray("body").getObject(i).getString("bullet"));
            bodyFixedRot = parseBoolean(obj.getArray("body").getObject(i).getString("fixedRotation"));
            bodyLinearDamping = parseFloat(obj.getArray("body").getObject(i).getString("linearDamping"));
            bodyLinearVelocity = parseVec2(obj.getArray("body").getObject(i).getObject("linearVelocity"));
            // This mass value is what every fixture of the body receives as its density argument
            // further down.
            bodyMassMass = parseFloat(obj.getArray("body").getObject(i).getString("massData-mass"));
            bodyMassCenter = parseVec2(obj.getArray("body").getObject(i).getObject("massData-center"));
            bodyMassI = parseFloat(obj.getArray("body").getObject(i).getString("massData-I"));
            bodyPos = parseVec2(obj.getArray("body").getObject(i).getObject("position"));

            // The scene offset is applied with opposite signs: x is added and y is subtracted, so
            // a stored position (3, 4) loaded with xPos 10 and yPos 5 becomes (13, -1).
            bodyPos.x += xPos;
            bodyPos.y += -yPos;

            // When the body has no customProperties array, this is null rather than an empty
            // store, and that null is what the body's user data holds.
            KeyValueStore bodyUserData = parseCustomProperties(obj.getArray("body").getObject(i).getOptionalArray("customProperties"));

            // createBody adds the body to the world and registers it before any of its fixtures
            // are built; the fixture methods depend on that, because they read the body's name
            // back from its user data.
            bodies[bodyCount++] = createBody(world, name, bodyType != 0, bodyAngle, bodyFixedRot, bodyPos, file, bodyUserData);

            //////////////////////////////////////////////////////////////////////
            //////////////////////////// FIXTURE LOADING /////////////////////////
            //////////////////////////////////////////////////////////////////////
            Vector2[] polyVerts;
            Vector2[] chainVerts;
            String fixtureName;
            float fixtureDensity;
            int fixturegroupIndex;
            int fixturecategoryBits;
            int fixturemaskBits;
            float fixtureFriction;
            float fixtureRestitution;
            boolean fixtureSensor;
            Vector2 chainPrevVertex;
            boolean chainHasNextVertex;
            boolean chainHasPrevVertex;
            Vector2 chainNextVertex;
            // Every fixture of body i is attached to bodies[bodyCount-1], except the extra bodies
            // created for chain segments below.
            for (int j = 0; j < obj.getArray("body").getObject(i).getArray("fixture").size(); j++) {
                fixtureName = nonNullString(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("name"));
                fixtureDensity = parseFloat(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("density"));
                // Without a categoryBits value the category defaults to 1; without a maskBits
                // value the mask defaults to 65535, all sixteen low bits set.
                if (obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("filter-categoryBits") != null) {
                    fixturecategoryBits = parseInt(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("filter-categoryBits"));
                } else {
                    fixturecategoryBits = 1;
                }
                if (obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("filter-maskBits") != null) {
                    fixturemaskBits = parseInt(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("filter-maskBits"));
                } else {
                    fixturemaskBits = 65535;
                }
                // A missing groupIndex gives 0 through parseInt.
                fixturegroupIndex = parseInt(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("filter-groupIndex"));
                fixtureFriction = parseFloat(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("friction"));
                fixtureRestitution = parseFloat(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("restitution"));
                fixtureSensor = parseBoolean(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getString("sensor"));

                // Each fixture gets its own property store, separate from the body's.
                KeyValueStore fixtureData = parseCustomProperties(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getOptionalArray("customProperties"));

                ////////////////
                // CIRCLE FIX //
                ////////////////
                if (obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getRaw("circle") != null) {
                    Vector2 fixturecenter = parseVec2(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getObject("circle").getObject("center"));
                    // The radius is read as a float here; createCircleFixture truncates it to an
                    // int.
                    float fixtureradius = parseFloat(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getObject("circle").getString("radius"));
                    createCircleFixture(bodies[bodyCount-1], fixtureName, fixtureradius,
                             fixturecategoryBits, fixtureFriction, fixtureRestitution,
                             bodyMassMass, file, fixtureData);
                }

                ////////////////
                // POLYGON FIX//
                ////////////////
                else if (obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getRaw("polygon") != null) {
                    // The polygon vertices come as parallel "x" and "y" arrays, and parseVec2Array
                    // pairs them by position.
                    polyVerts = parseVec2Array(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getObject("polygon").getObject("vertices"));
                    createPolygonFixture(bodies[bodyCount-1], fixtureName, polyVerts, fixturecategoryBits,
                            fixtureFriction, fixtureRestitution,
                            bodyMassMass, file, fixtureData);
                }

                ////////////////
                // CHAIN FIX //
                ////////////////
                else if (obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getRaw("chain") != null) {
                    chainVerts = parseVec2Array(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getObject("chain").getObject("vertices"));

                    // Both flags are optional strings, and an absent flag gives false.
                    chainHasNextVertex = parseBoolean(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getObject("chain").getOptionalString("hasNextVertex"));
                    chainHasPrevVertex = parseBoolean(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getObject("chain").getOptionalString("hasPrevVertex"));
                    chainNextVertex = parseVec2(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getObject("chain").getObject("nextVertex"));
                    chainPrevVertex = parseVec2(obj.getArray("body").getObject(i).getArray("fixture").getObject(j).getObject("chain").getObject("prevVertex"));
                    // Each chain segment after the first gets its own body
                    for(int e = 0; e < chainVerts.length-1; e++){
                        // n chain vertices make n-1 segments. With 4 vertices, e = 0, 1 and 2: the
                        // first segment goes on the current body, and the other two each get a new
                        // body. A chain with fewer than two vertices builds nothing; for example,
                        // parseVec2Array gives one zero vector when "vertices" is absent.
                        if(e == 0) {
                            createEdgeFixture(bodies[bodyCount - 1], fixtureName, chainVerts[e], chainVerts[e + 1], fixtureDensity, fixturecategoryBits, fixturemaskBits, fixturegroupIndex, fixtureFriction, fixtureRestitution, fixtureSensor, bodyMassMass, file, fixtureData);
                        }
                        else {
                            // Extra segment bodies copy the parent's type, angle, fixed-rotation
                            // flag, offset position and user data store. They are named
                            // name_fixtureName, so every extra body of one chain gets the same
                            // registry key. They are not stored in bodies[], so images and joints
                            // cannot refer to them by index.
                            Body body = createBody(world, name + "_" + fixtureName, bodyType != 0, bodyAngle, bodyFixedRot, bodyPos, file, bodyUserData);
                            createEdgeFixture(body, fixtureName, chainVerts[e], chainVerts[e + 1], fixtureDensity, fixturecategoryBits, fixturemaskBits, fixturegroupIndex, fixtureFriction, fixtureRestitution, fixtureSensor, bodyMassMass, file, fixtureData);
                        }
                    }
                }
            }
        }



        //////////////////////////////////////////////////////////////////////////
        //////////////////////////// IMAGE/SPRITE LOADING ////////////////////////
        //////////////////////////////////////////////////////////////////////////
        if (obj.getRaw("image") != null) {
            // The image pass runs only when the document has an "image" key, and it runs after all
            // bodies exist, because each image is attached to an existing body by index.
            float imageOpacity;
            float imageOrder;
            float imageScale;
            float imageAspectScale;
            float imageAngle;
            String imageFile;
            Vector2 imageCenter;
            Vector2[] imageCorners;
            int imageFilter;
            boolean imageFlip;
            int[] imageColorTint;
            int[] imageIndices;
            Vector2[] imageTexCoords;
            Vector2[] imageVerts;
            String imageName;
            int imageBodyNum;
            for (i = 0; i < obj.getArray("image").size(); i++) {
                imageName = obj.getArray("image").getObject(i).getString("name");
                imageOpacity = parseFloat(obj.getArray("image").getObject(i).getString("opacity"));
                imageOrder = parseFloat(obj.getArray("image").getObject(i).getString("renderOrder"));
                imageScale = parseFloat(obj.getArray("image").getObject(i).getString("scale"));
                imageAspectScale = parseFloat(obj.getArray("image").getObject(i).getString("aspectScale"));
                imageAngle = parseFloat(obj.getArray("image").getObject(i).getString("angle"));
                // parseInt gives 0 both for a missing "body" value and for a real body 0, which is
                // why the check below also tests the raw string for null.
                imageBodyNum = parseInt(obj.getArray("image").getObject(i).getString("body"));
                imageCenter = parseVec2(obj.getArray("image").getObject(i).getObject("center"));
                imageCorners = parseVec2Array(obj.getArray("image").getObject(i).getObject("corners"));
                imageFile = nonNullString(obj.getArray("image").getObject(i).getString("file"));
                imageFilter = parseInt(obj.getArray("image").getObject(i).getString("filter"));
                imageFlip = parseBoolean(obj.getArray("image").getObject(i).getString("flip"));

                // Without a tint, opaque white is used: all four components are 255.
                if (obj.getArray("image").getObject(i).getString("colorTint") != null) {
                    imageColorTint = parseIntArray(obj.getArray("image").getObject(i).getArray("colorTint"));
                } else {
                    imageColorTint = new int[]{255, 255, 255, 255};
                }
                // an image on no body, or without its mesh arrays, has nothing to be drawn with: it is left out
                if (imageBodyNum < 0 || obj.getArray("image").getObject(i).getString("body") == null
                        || obj.getArray("image").getObject(i).getOptionalArray("glDrawElements") == null
                        || obj.getArray("image").getObject(i).getOptionalArray("glTexCoordPointer") == null
                        || obj.getArray("image").getObject(i).getOptionalArray("glVertexPointer") == null) {
                    continue;
                }
                // The draw indices are replaced by the array that MathUtil2.reverseInts returns
                // for them.
                imageIndices = parseIntArray(obj.getArray("image").getObject(i).getOptionalArray("glDrawElements"));
                imageIndices = MathUtil2.reverseInts(imageIndices);
                // parseVertices fills its result back to front, so pairs [0,0, 1,0, 1,1] give the
                // points (1,1), (1,0), (0,0).
                imageTexCoords = parseVertices(obj.getArray("image").getObject(i).getOptionalArray("glTexCoordPointer"));
                imageVerts = parseVertices(obj.getArray("image").getObject(i).getOptionalArray("glVertexPointer"));

                // Flip the y axis of the vertices and texture coordinates
                for (int j = 0; j < imageVerts.length; j++) {
                    // Vertex y is negated in place, and the entry is then replaced by what
                    // MathUtil2.copyVector returns for it.
                    imageVerts[j].y = -imageVerts[j].y;
                    imageVerts[j] = MathUtil2.copyVector(imageVerts[j], 1);
                }
                for (int j = 0; j < imageTexCoords.length; j++) {
                    // Texture v is mirrored within 0..1, so 0.25 becomes 0.75 and 1 becomes 0.
                    imageTexCoords[j].y = 1.0f - imageTexCoords[j].y;
                }

                KeyValueStore imageData = parseCustomProperties(obj.getArray("image").getObject(i).getOptionalArray("customProperties"));
                // The four tint entries are passed in array order; a tint array with fewer than
                // four entries throws ArrayIndexOutOfBoundsException here.
                RgbaColor colour = new RgbaColor(imageColorTint[0], imageColorTint[1], imageColorTint[2], imageColorTint[3]);
                // A body index at or beyond the number of bodies throws
                // ArrayIndexOutOfBoundsException, and nothing more is loaded from the file. Each
                // image constructs its own Bitmap from the file name.
                addSprite(world, imageFile, imageOpacity, imageOrder, imageScale, imageAspectScale, imageAngle,
                          bodies[imageBodyNum], imageCenter, imageCorners,
                          new Bitmap(imageFile), imageFilter, imageFlip, colour,
                          imageIndices, imageTexCoords, imageVerts, imageData);
            }
        }

        //////////////////////////////////////////////////////////////////////////
        ////////////////////////////// JOINT LOADING /////////////////////////////
        //////////////////////////////////////////////////////////////////////////
        if (obj.getRaw("joint") != null) {
            String jointType;
            String jointName;
            Vector2 jointAnchorA;
            Vector2 jointAnchorB;
            float jointAngle;
            int jointBodyA;
            int jointBodyB;
            boolean jointCollide;
            float jointSpeed;
            float jointLimLow;
            float jointMaxTorque;
            float jointMotorSpeed;
            float jointLimHigh;
            boolean jointLimitEnabled;
            boolean jointMotorEnabled;
            float jointDampRatio;
            float jointFrequency;
            float jointLength;
            Vector2 jointLocAxisA;
            float jointMaxForce;
            float jointMaxLength;

            // Joints come last, so both body indices point at bodies that were already built.
            for (i = 0; i < obj.getArray("joint").size(); i++) {
                // A missing type becomes the empty string, which matches none of the branches
                // below, so that joint is skipped without a message.
                jointType = nonNullString(obj.getArray("joint").getObject(i).getString("type"));
                jointName = nonNullString(obj.getArray("joint").getObject(i).getString("name"));
                jointAnchorA = parseVec2(obj.getArray("joint").getObject(i).getObject("anchorA"));
                jointAnchorB = parseVec2(obj.getArray("joint").getObject(i).getObject("anchorB"));
                // A missing bodyA or bodyB gives 0, which connects to the first body in the file;
                // an index at or beyond the number of bodies throws
                // ArrayIndexOutOfBoundsException.
                jointBodyA = parseInt(obj.getArray("joint").getObject(i).getString("bodyA"));
                jointBodyB = parseInt(obj.getArray("joint").getObject(i).getString("bodyB"));
                jointCollide = parseBoolean(obj.getArray("joint").getObject(i).getString("collideConnected"));

                KeyValueStore jointData = parseCustomProperties(obj.getArray("joint").getObject(i).getOptionalArray("customProperties"));

                // Only revolute and distance joints are added to the world; every other recognised
                // type calls a method that logs at level 2 and returns null.
                if (jointType.equals("revolute")) {
                    jointLimitEnabled = parseBoolean(obj.getArray("joint").getObject(i).getString("enableLimit"));
                    jointMotorEnabled = parseBoolean(obj.getArray("joint").getObject(i).getString("enableMotor"));
                    jointSpeed = parseFloat(obj.getArray("joint").getObject(i).getString("jointSpeed"));
                    jointLimLow = parseFloat(obj.getArray("joint").getObject(i).getString("lowerLimit"));
                    jointMaxTorque = parseFloat(obj.getArray("joint").getObject(i).getString("maxMotorTorque"));
                    jointMotorSpeed = parseFloat(obj.getArray("joint").getObject(i).getString("motorSpeed"));
                    jointAngle = parseFloat(obj.getArray("joint").getObject(i).getString("refAngle"));
                    jointLimHigh = parseFloat(obj.getArray("joint").getObject(i).getString("upperLimit"));
                    // The anchors are passed exactly as read, with none of the xPos/yPos offset
                    // that was applied to body positions.
                    createRevoluteJoint(world, jointName, bodies[jointBodyA], bodies[jointBodyB], jointAnchorA, jointAnchorB, file, jointData);
                }
                else if (jointType.equals("distance")) {
                    jointDampRatio = parseFloat(obj.getArray("joint").getObject(i).getString("dampingRatio"));
                    jointFrequency = parseFloat(obj.getArray("joint").getObject(i).getString("frequency"));
                    jointLength = parseFloat(obj.getArray("joint").getObject(i).getString("length"));
                    // The file's dampingRatio is the only value passed on besides the bodies and
                    // anchors; createDistanceJoint applies it as the constraint's stiffness.
                    createDistanceJoint(world, jointName, bodies[jointBodyA], bodies[jointBodyB], jointAnchorA, jointAnchorB, jointDampRatio, file, jointData);
                }
                else if (jointType.equals("prismatic")) {
                    jointLimitEnabled = parseBoolean(obj.getArray("joint").getObject(i).getString("enableLimit"));
                    jointMotorEnabled = parseBoolean(obj.getArray("joint").getObject(i).getString("enableMotor"));
                    jointLocAxisA = parseVec2(obj.getArray("joint").getObject(i).getObject("localAxisA"));
                    jointLimLow = parseFloat(obj.getArray("joint").getObject(i).getString("lowerLimit"));
                    jointMaxForce = parseFloat(obj.getArray("joint").getObject(i).getString("maxMotorForce"));
                    jointMotorSpeed = parseFloat(obj.getArray("joint").getObject(i).getString("motorSpeed"));
                    jointAngle = parseFloat(obj.getArray("joint").getObject(i).getString("refAngle"));
                    jointLimHigh = parseFloat(obj.getArray("joint").getObject(i).getString("upperLimit"));
                    // The returned null is ignored, so such a joint leaves no trace in the world
                    // or in jointRegistry.
                    createPrismaticJoint();
                }
                else if (jointType.equals("wheel")) {
                    jointMotorEnabled = parseBoolean(obj.getArray("joint").getObject(i).getString("enableMotor"));
                    jointLocAxisA = parseVec2(obj.getArray("joint").getObject(i).getObject("localAxisA"));
                    jointMaxTorque = parseFloat(obj.getArray("joint").getObject(i).getString("maxMotorTorque"));
                    jointMotorSpeed = parseFloat(obj.getArray("joint").getObject(i).getString("motorSpeed"));
                    jointDampRatio = parseFloat(obj.getArray("joint").getObject(i).getString("springDampingRatio"));
                    jointFrequency = parseFloat(obj.getArray("joint").getObject(i).getString("springFrequency"));
                    createWheelJoint();
                }
                else if (jointType.equals("rope")) {
                    jointMaxLength = parseFloat(obj.getArray("joint").getObject(i).getString("maxLength"));
                    createRopeJoint();
                }
                else if (jointType.equals("motor")) {
                    jointMaxForce = parseFloat(obj.getArray("joint").getObject(i).getString("maxForce"));
                    jointMaxTorque = parseFloat(obj.getArray("joint").getObject(i).getString("maxTorque"));
                    jointDampRatio = parseFloat(obj.getArray("joint").getObject(i).getString("correctionFactor"));
                    createMotorJoint();
                }
                else if (jointType.equals("weld")) {
                    jointAngle = parseFloat(obj.getArray("joint").getObject(i).getString("refAngle"));
                    jointDampRatio = parseFloat(obj.getArray("joint").getObject(i).getString("dampingRatio"));
                    jointFrequency = parseFloat(obj.getArray("joint").getObject(i).getString("frequency"));
                    createWeldJoint();
                }
                else if (jointType.equals("friction")) {
                    jointMaxForce = parseFloat(obj.getArray("joint").getObject(i).getString("maxForce"));
                    jointMaxTorque = parseFloat(obj.getArray("joint").getObject(i).getString("maxTorque"));
                    createFrictionJoint();
                }
            }
        }
    }

    /* __________________________________________________________________________ */
    //create methods
    public static Body createBody(PhysicsWorld world, String name, boolean isDynamic, float angle, boolean isFixed, Vector2 pos, String file, KeyValueStore bodyData)
    {
        // The body starts with a circle(1) model; a fixture method's setModel call replaces that
        // model later.
        Body body = new Body(pos, ConvexPolygon.circle(1), isDynamic);
        body.setRotation(angle);
        // fixedRotation true turns torque off, so the body should not be spun by contacts.
        body.setTorqueEnabled(!isFixed);
        world.addBody(body);
        // The same user data object is read back by name in the fixture methods and by meshes in
        // addSprite and renderWorld, so every body passed to those must have been made here.
        UrlEncoder userData = new UrlEncoder(name, bodyData);
        body.setUserData(userData);
        // Keyed "file>name"; bodies with the same name in the same file share one key.
        bodyRegistry.put(file + ">" + name, body);

        Logger.logWithLevel("Added body: " + file + ">" +  name, (short) 1);

        return body;
    }

    public static ConvexPolygon createCircleFixture(Body parentBody, String name, float radius, int categoryBits, float friction, float restitution, float density, String file, KeyValueStore fixtureData)
    {
        // The int cast truncates toward zero, so a radius of 2.9 builds circle(2) and any radius
        // below 1 builds circle(0).
        ConvexPolygon fixture = ConvexPolygon.circle((int) radius);
        // The density argument, which loadScene fills with the body's mass, is applied through
        // setMass.
        fixture.setMass(density);
        fixture.setRestitution(restitution);
        fixture.setFriction(friction);
        // Each fixture adds its category bits to the parent body as a layer.
        parentBody.addLayer(categoryBits);
        parentBody.setModel(fixture);

        new UrlEncoder(name, fixtureData, parentBody);
        // The key takes the body's name from its UrlEncoder user data, giving
        // "file>bodyName>fixtureName".
        fixtureRegistry.put(file + ">" + ((UrlEncoder) parentBody.getUserData()).name + ">" + name, fixture);

        Logger.logWithLevel("Added Fixture: " + file + ">" +  ((UrlEncoder) parentBody.getUserData()).name + ">" + name, (short) 1);

        return fixture;
    }

    public static ConvexPolygon createPolygonFixture(Body parentBody, String name, Vector2[] vertices, int categoryBits, float friction, float restitution, float density, String file, KeyValueStore fixtureData)
    {
        // The file's vertices are first reordered by MathUtil2.sortPointsByAngle, and the polygon
        // is built from that result.
        Vector2[] verts = MathUtil2.sortPointsByAngle(vertices);
        ConvexPolygon fixture = new ConvexPolygon(verts);
        fixture.setMass(density);
        fixture.setRestitution(restitution);
        fixture.setFriction(friction);
        parentBody.addLayer(categoryBits);
        parentBody.setModel(fixture);

        new UrlEncoder(name, fixtureData, parentBody);
        // Registered and logged exactly as circle fixtures are, under "file>bodyName>fixtureName".
        fixtureRegistry.put(file + ">" + ((UrlEncoder) parentBody.getUserData()).name + ">" + name, fixture);
        Logger.logWithLevel("Added Fixture: " + file + ">" +  ((UrlEncoder) parentBody.getUserData()).name + ">" + name, (short) 1);

        return fixture;
    }

    public static ConvexPolygon createEdgeFixture(Body parentBody, String name, Vector2 start, Vector2 end, float fixtureDensity, int categoryBits, int maskBits, int groupIndex, float friction, float restitution, boolean isSensor, float density, String file, KeyValueStore fixtureData)
    {
        Logger.logWithLevel( "Edge Simulated with polygon", (short) 1);
        // The body position and both edge ends are logged before the quad is built.
        Logger.logMessage(("pos:" + parentBody.getPosition().x + ", "+ parentBody.getPosition().y));
        Logger.logMessage(("start:" + start.x + ", "+ start.y));
        Logger.logMessage(("end:" + end.x + ", "+ end.y));
        // The edge is simulated with a quad extending 35 units below it
        Vector2[] verts = {end, start, MathUtil2.addVectors(start, new Vector2(0,-35)), MathUtil2.addVectors(end, new Vector2(0,-35))};
        // Because it delegates here, an edge fixture gets the same vertex reordering, layer,
        // registry key and log line as a polygon fixture.
        return createPolygonFixture(parentBody, name, verts, categoryBits, friction, restitution, density, file, fixtureData);
    }

    public static PhysicsJoint createRevoluteJoint(PhysicsWorld world, String name, Body bodyA, Body bodyB, Vector2 anchorA, Vector2 anchorB, String file, KeyValueStore jointData)
    {
        // The two anchors go straight into the PhysicsJoint constructor, and the joint is added to
        // the world before it is registered.
        PhysicsJoint joint = new PhysicsJoint(bodyA, bodyB, anchorA, anchorB, false);
        world.addJoint(joint);
        new UrlEncoder(name, jointData);
        // Keyed "file>name", so two joints with the same name in one file share one key.
        jointRegistry.put(file + ">" +  name, joint);

        Logger.logWithLevel("Added Joint: " + file + ">" +  name, (short) 1);

    return joint;
    }

    public static ContactConstraint createDistanceJoint(PhysicsWorld world, String name, Body bodyA, Body bodyB, Vector2 anchorA, Vector2 anchorB, float dampingRatio, String file, KeyValueStore jointData)
    {
        // The distance joint is built as a ContactConstraint, which is why this method returns
        // that type rather than PhysicsJoint.
        ContactConstraint joint = new ContactConstraint(bodyA, bodyB, anchorA, anchorB, -1);
        joint.setStiffness(dampingRatio);
        world.addJoint(joint);
        new UrlEncoder(name, jointData);
        jointRegistry.put(file + ">" +  name, joint);

        Logger.logWithLevel("Added Joint: " + file + ">" +  name, (short) 1);

        return joint;
    }

    public static PhysicsJoint createPrismaticJoint()
    {
        // The unsupported-type methods log at level 2, above the level 1 used for successful
        // loads, and return null.
        Logger.logWithLevel("Prismatic joint not supported!!!", (short) 2);
        return null;
    }

    public static PhysicsJoint createWheelJoint()
    {
        Logger.logWithLevel("WHEEL JOINT NOT SUPPORTED!!!!", (short) 2);
        return null;
    }

    public static PhysicsJoint createRopeJoint()
    {
        Logger.logWithLevel("ROPE JOINT NOT SUPPORTED!!!!", (short) 2);
        return null;
    }
    public static PhysicsJoint createMotorJoint()
    {
        Logger.logWithLevel("MOTOR JOINT NOT SUPPORTED!!!!", (short) 2);
        return null;
    }
    public static PhysicsJoint createWeldJoint()
    {
        Logger.logWithLevel("WELD JOINT NOT SUPPORTED!!!!", (short) 2);
        return null;
    }
    public static PhysicsJoint createFrictionJoint()
    {
        Logger.logWithLevel("FRICTION JOINT NOT SUPPORTED!!!!", (short) 2);
        return null;
    }

    public static MeshData addSprite(PhysicsWorld world, String fileName, float opacity, float layerOrder, float scale, float aspectScale, float angle, Body body, Vector2 center, Vector2[] corners,
                                     final Bitmap texture, final int layer, final boolean isFlippedH, final RgbaColor color, final int[] indices, final Vector2[] texCoords, final Vector2[] coords, KeyValueStore props) {

        final MeshData mesh = new MeshData();
        // The mesh takes its alpha from the image opacity and its texture from the Bitmap built in
        // loadScene.
        mesh.alpha = opacity;
        mesh.texture = texture;
        mesh.indices = indices;
        // There are two shorts per texture coordinate, so the array length is texCoords.length
        // times 2.
        short[] texCoordsShort = new short[texCoords.length << 1];

        // Texture coordinates are scaled to the 0..255 range
        for (int i = 0, p = 0; i < texCoords.length; i++) {
            // Each 0..1 coordinate is scaled to 0..255 and truncated, so 0.5 becomes 127 and 1.0
            // becomes 255.
            texCoordsShort[p++] = (short) (texCoords[i].x * 255.0f);
            texCoordsShort[p++] = (short) (texCoords[i].y * 255.0f);
        }

        mesh.texCoords = texCoordsShort;

        // There are three shorts per vertex: x, y and a z that is always 0.
        final short[] vertices = new short[coords.length * 3];
        int id = 0;

        for (int i = 0; i < coords.length; i++) {
            // The casts to short truncate toward zero, so a vertex at 3.7 lands on 3 and -3.7 on
            // -3.
            vertices[id++] = (short) coords[i].x;
            vertices[id++] = (short) coords[i].y;
            vertices[id++] = 0;
        }

        mesh.vertices = vertices;

        // GeometryUtils.buildSubMesh returns a list whose items 0, 1 and 2 replace the vertex,
        // texture coordinate and index arrays, in that order.
        final SimpleList subMesh = GeometryUtils.buildSubMesh(mesh.vertices, mesh.texCoords, mesh.indices);
        mesh.vertices = (short[]) subMesh.getItem(0);
        mesh.texCoords = (short[]) subMesh.getItem(1);
        // After this assignment the finished mesh is appended to the body's mesh list, which is
        // the only place renderWorld finds it.
        mesh.indices = (int[]) subMesh.getItem(2);
        ((UrlEncoder)body.getUserData()).meshes.addItem(mesh);

        // This message is logged once for every sprite added.
        Logger.logWithLevel("SORT BY RENDER ORDER NOT IMPLEMENTED YET!!!", (short) 2);

        return mesh;
    }

    /* __________________________________________________________________________ */
    //debug render method
    public static void renderWorld(Graphics g, Graphics3D g3d, PhysicsWorld w, float camX, float camY, int camWidth, int camHeight, boolean drawRenderMesh, boolean drawModel, boolean drawJoints) {
        // Only the first getBodyCount() entries of the getBodies() array are drawn.
        int bodyCount = w.getBodyCount();
        Body[] bodies = w.getBodies();
        Body body;
        ConvexPolygon poly;
        int vertCount;
        float angle;
        for (int l = 0; l < bodyCount; l++) {
            body = bodies[l];
            // Meshes are always drawn; the debug outline is disabled and has no graphics target
            boolean renderMeshes = true;
            boolean renderOutlines = false;
            Graphics debugGraphics = null;
            if (renderMeshes) {
                // Each mesh is one sprite that addSprite attached to this body.
                int meshCount = ((UrlEncoder)body.getUserData()).meshes.size();
                for (int m = 0; m < meshCount; m++) {
                    MeshData mesh = ((MeshData)((UrlEncoder)body.getUserData()).meshes.getItem(m));
                    float x = body.getPosition().x;
                    // World y is negated to get screen y, matching the negation applied to image
                    // vertices when they were loaded.
                    float y = -body.getPosition().y;
                    // The camera position is truncated to whole units before it is subtracted, so
                    // a camX of 10.6 shifts the mesh by 10.
                    x -= (int) camX;
                    y -= (int) camY;
                    float degrees = body.getRotation();
                    // The rotation is converted from radians to degrees, so PI/2 gives 90.
                    degrees = (float) ((degrees * 180) / Math.PI);
                    Bitmap.renderMesh(g3d, mesh.vertices, mesh.texCoords, x, y, degrees, mesh.indices, (Bitmap) mesh.texture);
                }
            }
            // Four bodies named on LevelScreen.instance are always left out of the outline
            // drawing.
            if (renderOutlines && (body != LevelScreen.instance.headBody && body != LevelScreen.instance.frameBody && body != LevelScreen.instance.rearWheelBody && body != LevelScreen.instance.frontWheelBody)) {
                poly = body.getModel();
                RgbaColor color = normalColor;
                if (body.isActive()) {
                    color = highlightColor;
                }
                int shapeIndex = 1;
                // A body with a single point is drawn as a circle marker; every other body is
                // drawn as a polygon outline.
                if (body.getPoints().length == 1) {
                    shapeIndex = 2;
                }
                switch (shapeIndex) {
                    case 1:
                        vertCount = poly.getVertices().length;
                        angle = body.getRotation();
                        angle = (float) ((angle * 180) / Math.PI);
                        Vector2[] vertices2 = poly.getVertices();

                        for (int j = 0; j < vertCount; j++) {
                            Vector2 coordsAll = MathUtil2.addVectors(vertices2[j], body.getPosition());
                            // Each vertex is moved into world space and rotated by -angle degrees
                            // around the body position, then flipped in y and offset by the
                            // camera. The results go into the shared vertexBuffer.
                            vertexBuffer[j].x = MathUtil2.rotateX(body.getPosition().x, body.getPosition().y, coordsAll.x, coordsAll.y, -angle);
                            vertexBuffer[j].y = MathUtil2.rotateY(body.getPosition().x, body.getPosition().y, coordsAll.x, coordsAll.y, -angle);
                            vertexBuffer[j] = MathUtil2.copyVector(vertexBuffer[j], 1);
                            vertexBuffer[j].y = -vertexBuffer[j].y;
                            vertexBuffer[j].x -= camX;
                            vertexBuffer[j].y -= camY;
                        }

                        // A 4 by 4 square is drawn centred on the body position, in screen space.
                        Bitmap.fillRectColor(debugGraphics,(int) (body.getPosition().x - camX) - 2, (int) (-body.getPosition().y - camY) - 2, 4, 4, color.red, color.green, color.blue);
                        Bitmap.drawPolygonOutline(debugGraphics,vertexBuffer, vertCount, color.red, color.green, color.blue);
                        break;
                    default:
                        angle = body.getRotation();
                        angle = (float) ((angle * 180) / Math.PI);
                        Vector2 coordsA = MathUtil2.addVectors(poly.getVertices()[0], body.getPosition());
                        // The marker point is moved down by the radius, from the first vertex,
                        // before it is rotated.
                        coordsA.y -= poly.getRadius();
                        float rotatedX = MathUtil2.rotateX(body.getPosition().x, body.getPosition().y, coordsA.x, coordsA.y, -angle);
                        float rotatedY = MathUtil2.rotateY(body.getPosition().x, body.getPosition().y, coordsA.x, coordsA.y, -angle);
                        coordsA.x = rotatedX;
                        coordsA.y = -rotatedY;
                        coordsA = MathUtil2.copyVector(coordsA, 1);
                        coordsA.x -= camX;
                        coordsA.y -= camY;
                        Bitmap.drawPointMarker(debugGraphics,coordsA, poly.getRadius(), color.red, color.green, color.blue);
                        break;
                }
            }
        }
    }

    /* __________________________________________________________________________ */
    //helper methods
    private static float parseFloat(String in) {
        // A missing value gives 0; text that is not a number throws NumberFormatException.
        if (in == null) {
            return 0.0f;
        } else {
            return Float.parseFloat(in);
        }
    }

    // Reads x/y pairs into vectors in reverse order
    private static Vector2[] parseVertices(JsonArray vertices) throws GameException {
        if (vertices == null) {
            return null;
        }
        // There is one point per x/y pair, and an odd trailing value is dropped, so 5 values give
        // 2 points.
        Vector2[] points = new Vector2[vertices.size() / 2];
        int index;
        for (int i = 0; i < points.length; i++) {
            // Pair i goes to slot n-1-i, which reverses the order of the points.
            index = points.length - 1 - i;
            points[index] = new Vector2(Float.parseFloat(vertices.getString((i) * 2)), Float.parseFloat(vertices.getString((i * 2) + 1)));
        }

        return points;
    }


    private static int parseInt(String in) {
        if (in == null) {
            return 0;
        } else {
            // Parsing as a float and then casting truncates toward zero: "3.9" gives 3 and "-1.5"
            // gives -1.
            return (int)Float.parseFloat(in);
        }
    }

    private static int[] parseIntArray(JsonArray iArray) throws GameException {
        if (iArray == null) {
            return null;
        }
        int[] iArr = new int[iArray.size()];
        for (int i = 0; i < iArr.length; i++) {
            // Unlike parseInt above, Integer.parseInt rejects decimals, so "3.0" throws
            // NumberFormatException.
            iArr[i] = Integer.parseInt(iArray.getString(i));
        }
        return iArr;
    }

    private static String nonNullString(String in) {
        if (in == null) {
            // Returns the empty string for null, so later string comparisons and concatenation do
            // not meet a null name or type.
            return "";
        } else {
            return in;
        }
    }

    private static boolean parseBoolean(String in) {
        if (in == null) {
            return false;
        } else {
            // Only "true" in any letter case gives true; "1" or "yes" gives false.
            if (in.equalsIgnoreCase("true")) {
                return true;
            } else {
                return false;
            }
        }
    }

    private static Vector2 parseVec2(JsonObject vecObj) throws GameException {
        if (vecObj == null) {
            return new Vector2(0.0f, 0.0f);
        }
        // A vector whose text form is "0" is also read as the zero vector, as a missing one is.
        if (vecObj.toString().equals("0")) {
            return new Vector2(0.0f, 0.0f);
        } else {
            // getNumber values are narrowed to float.
            return new Vector2((float)vecObj.getNumber("x"),(float)vecObj.getNumber("y"));
        }
    }

    private static Vector2[] parseVec2Array(JsonObject vecObj) throws GameException {
        if (vecObj == null) {
            // A missing vector list gives a one-element array holding a zero vector, not an empty
            // array.
            return new Vector2[]{new Vector2(0.0f, 0.0f)};
        }
        if (vecObj.toString().equals("0")) {
            return new Vector2[]{new Vector2(0.0f, 0.0f)};
        } else {
            // The length comes from the "x" array, so the "y" array must have at least as many
            // entries.
            Vector2[] vecArr = new Vector2[vecObj.getArray("x").size()];
            for (int i = 0; i < vecArr.length; i++) {
                vecArr[i] = new Vector2(Float.parseFloat(vecObj.getArray("x").getString(i)),Float.parseFloat(vecObj.getArray("y").getString(i)));
            }
            return vecArr;
        }
    }

    private static KeyValueStore parseCustomProperties(JsonArray customPropArr) throws GameException {
        KeyValueStore store = new KeyValueStore();
        // A missing array gives null, not the empty store created above.
        if (customPropArr == null) {
            return null;
        }

        int listSize = customPropArr.size();
        for (int i = 0; i < listSize; i++){
            // The first type key present wins, checked in the order int, float, string, vec2,
            // boolean, color. The value is stored as its raw string, and a property with none of
            // these keys is skipped.
            String propName = customPropArr.getObject(i).getString("name");
            if (customPropArr.getObject(i).getString("int") != null) {
                store.put(propName,customPropArr.getObject(i).getString("int"));
            }
            else if (customPropArr.getObject(i).getString("float") != null) {
                store.put(propName,customPropArr.getObject(i).getString("float"));
            }
            else if (customPropArr.getObject(i).getString("string") != null) {
                store.put(propName,customPropArr.getObject(i).getString("string"));
            }
            else if (customPropArr.getObject(i).getString("vec2") != null) {
                store.put(propName,customPropArr.getObject(i).getString("vec2"));
            }
            else if (customPropArr.getObject(i).getString("boolean") != null) {
                store.put(propName,customPropArr.getObject(i).getString("boolean"));
            }
            else if (customPropArr.getObject(i).getString("color") != null) {
                store.put(propName,customPropArr.getObject(i).getString("color"));
            }
        }
        return store;
    }

    /**
     * A shared scratch buffer for outline drawing; it holds at most 100 vertices, and its entries
     * are overwritten on each use.
     */
    private static Vector2[] vertexBuffer;

    static {
        // Filled once when the class loads, so the outline code can write into existing Vector2
        // objects.
        vertexBuffer = new Vector2[100];
        for (int i = 0; i < vertexBuffer.length; i++) {
            vertexBuffer[i] = new Vector2();
        }
    }
}
