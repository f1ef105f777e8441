/*
 * Rigid body for a 2D physics simulation. It holds a pose (position, rotation and a matching
 * rotation matrix), real velocities, and separate pseudo velocities used for position correction.
 * World-space vertices and edge normals are derived lazily from the model and cached until the
 * pose changes. step invalidates those caches and rebuilds swept bounds plus per-vertex
 * displacements for the coming dt. integrate moves the body by its velocities, and
 * applyPseudoVelocity applies and clears the accumulated corrections. Up to eight contacts are
 * kept, and resolveContacts hands finished ones back to PhysicsWorld's pool.
 */
package unnamed;

final public class Body
{
    protected Vector2 position = new Vector2();
    protected Vector2 linearVelocity = new Vector2();
    
    /**
     * Position-correction velocity summed by the pseudo-impulse methods, then used and cleared by
     * applyPseudoVelocity; it never feeds into linearVelocity.
     */
    private Vector2 pseudoVelocity = new Vector2();
    protected float rotation = 0;
    protected float angularVelocity = 0;
    private float pseudoAngularVelocity = 0;
    /**
     * Rotation matrix kept in step with rotation by setRotation; getPoints and the world-point
     * methods read it.
     */
    private Matrix2D transform = Matrix2D.rotation( 0 );
    
    private boolean torqueEnabled = true;
  
    /**
     * While false, inverse mass and inertia read as zero, and every impulse, acceleration and
     * integration call is ignored.
     */
    boolean active = true;
    boolean awake = true;
    boolean enabled = true;

    protected ConvexPolygon model;
    /**
     * World-space vertex cache filled by getPoints; pointsValid says whether it matches the
     * current position and transform.
     */
    private Vector2[] points;
    /**
     * Offset of each vertex from its current world point to where it will be after the next dt,
     * filled by updateSegment.
     */
    Vector2[] displacements;
    private boolean pointsValid = false;
    /**
     * One unit normal per edge, sized edgeCount / 2 because edgePairs holds two vertex indices per
     * edge.
     */
    private Vector2[] normals;
    private boolean normalsValid = false;
    /**
     * Axis-aligned bounds that cover both the current and the swept points, rebuilt by
     * updateBounds.
     */
    float minX = 0; float maxX = 0; 
    float minY = 0; float maxY = 0;
    int layerMask = 0;
    
    private int contactCount = 0;
    /**
     * Fixed capacity of 8; addContact drops further contacts until resolveContacts empties the
     * array.
     */
    private Contact[] contacts = new Contact[8];
    /**
     * Set when the body is created inactive; while set, impulses, accelerations, torque and
     * integration are ignored, and setRotation clears it.
     */
    private boolean frozen = false;
    private Encodable userData = null;
    
    /**
     * Places the body at the origin, sizes the caches from the model, and starts it frozen when
     * inactive.
     */
    public Body( int cols, int rows, ConvexPolygon model, boolean active )
    {
      position = new Vector2( 0, 0 );
      this.model = model;
      allocatePoints();
      this.active = active;
      this.frozen = !active;
    }
    
    public Body( Vector2 position, ConvexPolygon model, boolean active )
    {
      this.position = new Vector2( position );
      this.model = model;
      allocatePoints();
      
      this.active = active;
      this.frozen = !active;
    }
    
    private Body()
    {
    }
    
    /**
     * Fills points and displacements with fresh vectors, one per model vertex, so later code
     * writes into them instead of allocating; both caches are then marked stale.
     */
    private void allocatePoints()
    {
      points = new Vector2[model.vertices.length];
      displacements = new Vector2[model.vertices.length];
      int i = 0;
      while( i < points.length )
      {
        points[i] = new Vector2();
        displacements[i] = new Vector2();
        i++;
      }
      normals = new Vector2[model.edgeCount / 2];
      i = 0;
      while( i < normals.length )
      {
        normals[i] = new Vector2();
        i ++;
      }
      pointsValid = false;
      normalsValid = false;
    }
    
    public final boolean isActive()
    {
      return active;
    }
    
    public final void setTorqueEnabled( boolean enable )
    {
      torqueEnabled = enable;
    }
    
    public final void addLayer( int layer )
    {
      // Sets bit number layer, so layer 3 adds 8; Java masks int shift counts to five bits, so
      // layer 32 sets bit 0 again.
      layerMask |= 1 << layer;
    }
    
    public final float getInverseMass()
    {
      // An inactive body reports zero, so any solver that scales by inverse mass leaves it
      // unmoved.
      if( active )
      {
        return model.inverseMass;
      }
      else
      {
        return 0;
      }
    }
    
    public final float getInverseInertia()
    {
      if( active )
      {
        return model.inverseInertia;
      }
      else
      {
        return 0;
      }
    }
    
    public final void step( float duration )
    { 
      // Invalidating first makes updateBounds rebuild the world points from the current pose
      // before sweeping them.
      pointsValid = false;
      normalsValid = false;
      updateBounds( duration );
    }
    
    public final Vector2 getWorldPoint( Vector2 point )
    {
      Matrix2D t = transform;
      // Allocates a new vector on each call; computeWorldPoint writes into a vector the caller
      // supplies instead.
      Vector2 r = new Vector2();
      r.x = t.m00 * point.x + t.m01 * point.y;
      r.y = t.m10 * point.x + t.m11 * point.y;
      r.x += position.x;
      r.y += position.y;
      return r;
    }
    
    public final void computeWorldPoint( Vector2 point, Vector2 output )
    {
      transform.transform( point, output );
      output.x += position.x;
      output.y += position.y;
    }
    
    public final void computePointVelocity( Vector2 point, Vector2 output )
    {
      output.x = point.x;
      output.y = point.y;
      output.cross( angularVelocity );
      output.x += linearVelocity.x;
      output.y += linearVelocity.y;
    }
    
    protected final void computePointPseudoVelocity( Vector2 point, Vector2 output )
    {
      output.x = point.x;
      output.y = point.y;
      output.cross( pseudoAngularVelocity );
      output.x += pseudoVelocity.x;
      output.y += pseudoVelocity.y;
    }
    
    public final ConvexPolygon getModel()
    {
      return model;
    }
    
    public final void setModel( ConvexPolygon model )
    {
      this.model = model;
      // The caches are rebuilt because the new model may have a different vertex or edge count.
      allocatePoints();
    }
    
    public final Vector2[] getPoints()
    {
      if( !pointsValid )
      {
        // Refills the reused points array from the model, using the current position and
        // transform.
        model.transformVertices( position, transform, points );
        pointsValid = true;
      }
      return points;
    }
    
    public final Vector2[] getNormals()
    {
      if( !normalsValid )
      { 
        // Normals are built from world points, so those must be current first.
        if( !pointsValid )
        {
          getPoints();
        }
        int i = 0;
        // A negative first index in edgePairs ends the list early: with {0,1,1,2,2,0,-1,-1},
        // normals 0 to 2 are computed and normal 3 is left as it was.
        while( i < normals.length && model.edgePairs[i << 1] >= 0 )
        {
          normals[i].setEdgeNormal( points[model.edgePairs[i << 1]], points[model.edgePairs[( i << 1 ) + 1]] );
          normals[i].normalize();
          i++;
        }
        normalsValid = true;
      }
      return normals;
    }
    
    public final float getRotation()
    {
      return rotation;
    }
    
    public final float getAngularVelocity()
    {
      return angularVelocity;
    }
    
    public final void setRotation( float rotation )
    {
      // Wrapping first keeps the stored angle in MathUtil.wrapAngle's range; the matrix and both
      // caches then follow the new angle.
      this.rotation = MathUtil.wrapAngle( rotation );
      transform.setRotation( this.rotation );
      pointsValid = false;
      normalsValid = false;
      frozen = false;
    }
    
    public final void setAngularVelocity( float angularVelocity )
    {
      this.angularVelocity = angularVelocity;
    }   
    
    /**
     * Adds an acceleration over a time step to the linear velocity
     *
     * @param acceleration the direction and magnitude of the acceleration to add
     * @param dt the time step the acceleration is scaled by
     *
     */
    public final void addAcceleration( Vector2 acceleration, float dt )
    {
      if( active && !frozen )
      {
        linearVelocity.addScaled( acceleration, dt );
      }
    }
    
    /**
     * Applies an impulse at a point to the linear and angular velocity, leaving the pseudo velocities alone. 
     * @param impulse the impulse to apply
     * @param point the point at which to apply the impulse
     * 
     */
    public final void applyImpulse( Vector2 impulse, Vector2 point )
    {
      if( active && !frozen )
      {
        if( torqueEnabled )
        {
          // Angular change is minus (r × J) times inverse inertia: r (1,0), J (0,2) and inverse
          // inertia 0.5 give r × J = 2, so angularVelocity drops by 1.
          angularVelocity -= ( point.x * impulse.y - point.y * impulse.x ) * model.inverseInertia;
        }
        linearVelocity.x += model.inverseMass * impulse.x;
        linearVelocity.y += model.inverseMass * impulse.y;
      }  
    }
    
    final void applyReactionImpulse( Vector2 impulse, Vector2 point )
    {
      if( active && !frozen ) 
      {
        if( torqueEnabled )
        {
          // Uses the same terms as applyImpulse with opposite signs, for the other body of a pair,
          // so one impulse pushes the two bodies apart.
          angularVelocity += ( point.x * impulse.y - point.y * impulse.x ) * model.inverseInertia;
        }
        linearVelocity.x += -model.inverseMass * impulse.x;
        linearVelocity.y += -model.inverseMass * impulse.y;
      }
    }
    
    /**
     * Accumulates a position correction impulse into the pseudo velocities that applyPseudoVelocity applies.
     * @param impulse the impulse to apply
     * @param point the point at which to apply the impulse
     * 
     */
    public final void applyPseudoImpulse( Vector2 impulse, Vector2 point )
    {
      if( active && !frozen ) 
      {
        if( torqueEnabled )
        {
          // Same formula as applyImpulse, but into the pseudo velocities, so the correction moves
          // the body in applyPseudoVelocity without leaving any lasting velocity.
          pseudoAngularVelocity -= ( point.x * impulse.y - point.y * impulse.x ) * model.inverseInertia;
        }
        pseudoVelocity.x += model.inverseMass * impulse.x;
        pseudoVelocity.y += model.inverseMass * impulse.y;
      }
    }
    
    final void applyPseudoReaction( Vector2 impulse, Vector2 point )
    {
      if( active && !frozen ) 
      {
        if( torqueEnabled )
        {
          pseudoAngularVelocity += ( point.x * impulse.y - point.y * impulse.x ) * model.inverseInertia;
        }
        pseudoVelocity.x += -model.inverseMass * impulse.x;
        pseudoVelocity.y += -model.inverseMass * impulse.y;
      }
    }
    
    public final void applyLinearImpulse( Vector2 impulse )
    {
      if( active && !frozen )
      {
        linearVelocity.x += model.inverseMass * impulse.x;
        linearVelocity.y += model.inverseMass * impulse.y;
      }
    }
        
    public final void applyTorque( float torque )
    {
      if( active && torqueEnabled && !frozen )
      {
        // The minus sign matches applyImpulse and integrate, where a positive angular velocity
        // lowers rotation.
        angularVelocity -= model.inverseInertia * torque;
      }
    }
    /**
     * Moves the body by its linear and angular velocity over dt.
     *
     */
    public final void integrate( float dt )
    {
      if( active && !frozen )
      {
        // Explicit Euler step: velocity (2,0) over dt 0.5 moves the body 1 unit in x; rotation
        // then falls by angularVelocity*dt through setRotation, which also refreshes the transform
        // and caches.
        position.addScaled( linearVelocity, dt );
        setRotation( rotation - angularVelocity * dt );
      }   
    }
    
    public final void applyPseudoVelocity( float dt )
    {
      if( active && !frozen )
      {
        // Uses the static scratchPoint shared by all bodies, so its value from any earlier call is
        // overwritten here.
        scratchPoint.x = pseudoVelocity.x;
        scratchPoint.y = pseudoVelocity.y;
        scratchPoint.scale( dt );
        position.x += scratchPoint.x;
        position.y += scratchPoint.y;
        setRotation( rotation - pseudoAngularVelocity * dt );
        // Clearing after use makes each correction apply once; the pseudo-impulse methods start a
        // fresh sum for the next step.
        pseudoAngularVelocity = 0;
        pseudoVelocity.set( 0, 0 );
      }
    }
    
    protected final void applyDrag( float linearDrag, float angularDrag )
    {
      // Factors of 1 or more are ignored; a factor of 0.98 cuts speed by 2% per call, so the
      // effect depends on how often this is called.
      if( linearDrag < 1 )
      {
        linearVelocity.scale( linearDrag );
      }
      if( angularDrag < 1 )
      {
        angularVelocity *= angularDrag;
      }
    }
    
    protected final void updateBounds( float dt )
    {
      // Seeding from the first world point lets each segment only widen the bounds.
      Vector2[] pts = getPoints();
      minX = maxX = pts[0].x;
      minY = maxY = pts[0].y;

      // A SkinGroup keeps all its children's vertices in one array; segmentOffsets[i] gives where
      // child i starts in points and displacements.
      if( model instanceof SkinGroup )
      {
        int i = 0;
        for( i = 0; i < ((SkinGroup)model).children.length; i ++ )
        {
          updateSegment( ((SkinGroup)model).children[i], ((SkinGroup)model).segmentOffsets[i], dt );
        }
      }
      else
      {
        updateSegment( model, 0, dt );
      }
    }
    
    private final void updateSegment( ConvexPolygon model, int segmentOffset, float dt )
    {
      Vector2[] pts = getPoints();
      
      // Models with more than one vertex are swept vertex by vertex; a single-vertex model is
      // bounded by model.radius on both axes.
      if( model.vertices.length > 1 )
      {
        // use transform for ssv
        // rotation and position after this step
        float nextRotation = MathUtil.wrapAngle( rotation - dt * angularVelocity );
        // Uses the same sign as integrate, so the displacements predict where the vertices will
        // land; scratchTransform is static and shared by all bodies.
        scratchTransform.setRotation( nextRotation );
        
        Vector2[] vertices = model.vertices;
        
        Vector2 nextPosition = scratchPoint;
        nextPosition.x = position.x;
        nextPosition.y = position.y;
        nextPosition.addScaled( linearVelocity, dt );
        
        int i = 0;
        while( i < model.vertices.length )
        {
          // Example: vertex (1,0), position (0,0), velocity (2,0), no spin and dt 0.5 put the next
          // point at (2,0); with the current point at (1,0), the displacement is (1,0).
          scratchTransform.transform( vertices[i], displacements[segmentOffset + i] );
          displacements[segmentOffset + i].x += nextPosition.x;
          displacements[segmentOffset + i].y += nextPosition.y;
          // make the points after this step relative to the current points
          displacements[segmentOffset + i].subtract( pts[segmentOffset + i] );
          i ++;
        }
      
        // Each vertex widens the bounds by its current point and by that point plus its
        // displacement; in the example above, x spans 1 to 2.
        int limit = segmentOffset + model.vertices.length;
        for( i = segmentOffset; i < limit; i ++ )
        {
          // bounds include both the current and the swept points
          if( minX > pts[i].x )
          {
            minX = pts[i].x;
          }
          if( maxX < pts[i].x )
          {
            maxX = pts[i].x;
          }
          if( minY > pts[i].y )
          {
            minY = pts[i].y;
          }
          if( maxY < pts[i].y )
          {
            maxY = pts[i].y;
          }
          if( minX > pts[i].x + displacements[i].x )
          {
            minX = pts[i].x + displacements[i].x;
          }
          if( maxX < pts[i].x + displacements[i].x )
          {
            maxX = pts[i].x + displacements[i].x;
          }
          if( minY > pts[i].y + displacements[i].y )
          {
            minY = pts[i].y + displacements[i].y;
          }
          if( maxY < pts[i].y + displacements[i].y )
          {
            maxY = pts[i].y + displacements[i].y;
          }
        }
      }
      else
      {
        // use linearVelocity for ssv
        float velocityX = linearVelocity.x * dt;
        float velocityY = linearVelocity.y * dt;

        // Example: position (0,0), radius 1, velocity (4,0) and dt 0.25 give x bounds from -1 to 2
        // and y bounds from -1 to 1.
        if( minX > position.x - model.radius )
        {
          minX = position.x - model.radius;
        }
        if( maxX < position.x + model.radius )
        {
          maxX = position.x + model.radius;
        }
        if( minY > position.y - model.radius )
        {
          minY = position.y - model.radius;
        }
        if( maxY < position.y + model.radius )
        {
          maxY = position.y + model.radius;
        }
        if( minX > position.x - model.radius + velocityX )
        {
          minX = position.x - model.radius + velocityX;
        }
        if( maxX < position.x + model.radius + velocityX )
        {
          maxX = position.x + model.radius + velocityX;
        }
        if( minY > position.y - model.radius + velocityY )
        {
          minY = position.y - model.radius + velocityY;
        }
        if( maxY < position.y + model.radius + velocityY )
        {
          maxY = position.y + model.radius + velocityY;
        }
        
        // Only this segment's first slot is written, holding the straight-line sweep
        // linearVelocity*dt.
        displacements[segmentOffset].x = linearVelocity.x;
        displacements[segmentOffset].y = linearVelocity.y;
        displacements[segmentOffset].scale( dt );
      }
    }
    
    public final Vector2 getPosition()
    {
      // Returns the live vector; changing it moves the body, but the cached points stay stale
      // until step or setRotation.
      return position;
    }
    
    public final Matrix2D getTransform()
    {
      return transform;
    }
    
    protected final void addContact( Contact c )
    {
      // Contacts beyond the eighth are dropped without notice.
      if( contactCount < 8 )
      {
        contacts[contactCount] = c;
        contactCount ++;
      }
    }
    
    public final Contact[] getContacts()
    {
      return contacts;
    }
    
    protected final void resolveContacts()
    {
      int i = 0;
      while( i < contactCount )
      {
        // Only contacts whose active flag is cleared go back to PhysicsWorld's pool, and only
        // while the pool has room; each is marked active again as it is pooled.
        if( !contacts[i].active && PhysicsWorld.pooledCount < PhysicsWorld.contactPool.length )
        {
          PhysicsWorld.contactPool[PhysicsWorld.pooledCount ++] = contacts[i];
          contacts[i].active = true;
        }
        // Every slot is cleared, so the scans in findContact and findContactWith stop at the first
        // null.
        contacts[i] = null;
        i++;
      }  
      contactCount = 0;
    }
    
    protected final Contact findContact( Body other )
    {
      // Scans until the first empty slot and matches the other body on either side of the contact.
      for( int i = 0; i < contacts.length; i++ )
      {
        if( contacts[i] == null )
        {
          break;
        }

        if( contacts[i].b == other || contacts[i].a == other )
        {
          return contacts[i];
        }
      }
      return null;
    }
    
    protected final Contact findContactWith( int selfIndex, Body other, int otherIndex )
    {
      for( int i = 0; i < contacts.length; i++ )
      {
        if( contacts[i] == null )
        {
          break;
        }
        // Feature indices must match with the roles the right way round: when the other body is b,
        // its index is bi and this body's is ai, and the reverse when it is a.
        if( ( contacts[i].b == other && ( contacts[i].bi == otherIndex &&
              contacts[i].ai == selfIndex ) ) ||( contacts[i].a == other &&
              ( contacts[i].ai == otherIndex && contacts[i].bi == selfIndex ) ) )
        {
          return contacts[i];
        }
      }
      return null;
    }
    
    public final Encodable getUserData()
    {
      return userData;
    }
    
    public final void setUserData( Encodable userData )
    {
      this.userData = userData;
    }
    
    /**
     * Shared by all bodies; updateSegment and applyPseudoVelocity overwrite them on each call.
     */
    private static Vector2 scratchPoint = new Vector2();
    private static Matrix2D scratchTransform = new Matrix2D();
}
